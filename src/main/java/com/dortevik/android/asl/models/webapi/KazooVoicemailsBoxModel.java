/*
 * Holds the list of voicemail boxes from an API response. getVoicemailBoxId reduces that list to a
 * single id by taking the first box.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.utils.CollectionUtils;

import java.util.ArrayList;

public class KazooVoicemailsBoxModel {
    /**
     * Starts as an empty list so a new instance has no null data; setData can still replace it
     * with null.
     */
    @Expose
    @SerializedName("data")
    private ArrayList<Data> data = new ArrayList<>();

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * Returns null for a null or empty list; with several boxes only the first one's id counts,
     * e.g. boxes [A, B] give A's id.
     */
    public String getVoicemailBoxId() {
        if (!CollectionUtils.isNullOrEmpty(data)) {
            return data.get(0).getId();
        }
        return null;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    /**
     * A non-static inner class with no Gson annotations on its fields, so any JSON mapping relies
     * on the field names as written, such as owner_id.
     */
    public class Data {
        private String id;
        private String owner_id;
        private String mailbox;
        private Integer messages;
        private String name;

        public String getId() {
            return id;
        }

        public Integer getMessages() {
            return messages;
        }

        public String getOwner_id() {
            return owner_id;
        }

        public void setMessages(Integer messages) {
            this.messages = messages;
        }

        public void setOwner_id(String owner_id) {
            this.owner_id = owner_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMailbox(String mailbox) {
            this.mailbox = mailbox;
        }

        public String getMailbox() {
            return mailbox;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
