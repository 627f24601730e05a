/*
 * Maps an API response listing voicemail messages, with a count of new ones, on top of ErrorModel.
 * Each VoicemailMessage carries id, remote name and number, new flag, duration, date and url. Its
 * folder is written out but ignored when reading, so it can only be set through setFolderName.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VoicemailMessagesModel extends ErrorModel {

    /**
     * Boxed so a missing "count_new" stays null; getCountNew reports that as 0.
     */
    @Expose
    @SerializedName("count_new")
    private Integer countNew;

    /**
     * Starts as an empty list so a new instance can be iterated without a null check; setMessages
     * can still replace it with null.
     */
    @Expose
    @SerializedName("messages")
    private List<VoicemailMessage> messages = new ArrayList<>();

    public List<VoicemailMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<VoicemailMessage> messages) {
        this.messages = messages;
    }

    public int getCountNew() {
        return countNew != null ? countNew : 0;
    }

    public void setCountNew(int countNew) {
        this.countNew = countNew;
    }

    /**
     * Static, so instances can be built without an outer model.
     */
    public static class VoicemailMessage {

        /**
         * deserialize = false makes Gson skip this key when reading JSON while still writing it,
         * provided Gson honors Expose annotations.
         */
        @Expose(deserialize = false)
        @SerializedName("folder")
        private String folderName;

        @Expose
        @SerializedName("id")
        private String id;

        @Expose
        @SerializedName("remote_name")
        private String remoteName;

        /**
         * May be null when the key is absent, and getIsNew returns that null as is.
         */
        @Expose
        @SerializedName("is_new")
        private Boolean isNew;

        /**
         * Duration and date stay as the raw strings from the JSON; nothing here parses them.
         */
        @Expose
        @SerializedName("duration")
        private String duration;

        @Expose
        @SerializedName("remote_number")
        private String remoteNumber;

        @Expose
        @SerializedName("date")
        private String date;

        @Expose
        @SerializedName("url")
        private String url;

        public String getRemoteName() {
            return remoteName;
        }

        public void setRemoteName(String remoteName) {
            this.remoteName = remoteName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Boolean getIsNew() {
            return isNew;
        }

        public void setIsNew(Boolean isNew) {
            this.isNew = isNew;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getRemoteNumber() {
            return remoteNumber;
        }

        public void setRemoteNumber(String remoteNumber) {
            this.remoteNumber = remoteNumber;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }
    }
}
