/*
 * Holds one page of voicemail messages from the API: a page size, a key for the next page, and the
 * message entries. Each Data entry reads its media id, caller id number and name, call id and
 * transcription flag from JSON. Folder, sender, recipient, length and timestamp have no
 * annotations and are set through setters. isNew and isDeleted classify a message by its folder.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.models.BooleanInt;

import java.util.ArrayList;

public class KazooVoicemailMessagesModel {
    @Expose
    @SerializedName("page_size")
    String pageSize;
    @Expose
    @SerializedName("next_start_key")
    private String nextStartKey;
    @Expose
    @SerializedName("data")
    private ArrayList<Data> data;

    public String getNextStartKey() {
        return nextStartKey;
    }

    public void setNextStartKey(String nextStartKey) {
        this.nextStartKey = nextStartKey;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * A non-static inner class: each instance keeps a reference to an outer model, so code outside
     * it must write outer.new Data().
     */
    public class Data {
        /**
         * Starts as "" so isNew and isDeleted both return false until a folder is set; setting
         * null gives the same result.
         */
        private String folder = "";

        private String from;
        private String to;

        @Expose
        @SerializedName("media_id")
        private String mediaId;
        @Expose
        @SerializedName("caller_id_number")
        private String callerIdNumber;
        @Expose
        @SerializedName("call_id")
        private String callId;
        @Expose
        @SerializedName("caller_id_name")
        private String callerIdName;
        /**
         * Stored as BooleanInt; a missing value makes isTranscribed return false instead of
         * failing.
         */
        @Expose
        @SerializedName("transcribed")
        private BooleanInt transcribed;

        public String getMediaId() {
            return mediaId;
        }

        public String getCallerIdNumber() {
            return callerIdNumber;
        }

        public String getCallerIdName() {
            return callerIdName;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public String getCallId() {
            return callId;
        }

        /**
         * length and timestamp are declared below the getters that use them and carry no Gson
         * annotation, so they are filled only through setters.
         */
        private Integer length;

        private Long timestamp;

        /**
         * Exact, case-sensitive match: "New" or "new " counts as not new.
         */
        public boolean isNew() {
            return "new".equals(folder);
        }

        public boolean isDeleted() {
            return "deleted".equals(folder);
        }

        public Integer getLength() {
            return length;
        }

        public boolean isTranscribed() {
            return transcribed != null && transcribed.booleanValue();
        }

        /**
         * Wraps the primitive in a new BooleanInt, so after this call isTranscribed never hits its
         * null branch.
         */
        public void setTranscribed(boolean transcribed) {
            this.transcribed = new BooleanInt(transcribed);
        }

        public void setCallerIdName(String callerIdName) {
            this.callerIdName = callerIdName;
        }

        public void setCallId(String callId) {
            this.callId = callId;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public void setCallerIdNumber(String callerIdNumber) {
            this.callerIdNumber = callerIdNumber;
        }

        public void setLength(Integer length) {
            this.length = length;
        }


        public void setFrom(String from) {
            this.from = from;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
