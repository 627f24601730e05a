/*
 * Models a Gson-decoded voicemail box response as a list of Data entries. Each entry describes one
 * box with its mailbox, name, message count, owner and a Folders object of per-folder counts.
 * getVoicemailBoxId() reduces the response to the id of its first box. The String-taking
 * setTranscribe and setFolders leave their fields untouched, so transcribe and folders are set
 * only by decoding.
 */
package com.dortevik.android.asl.voicemails.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.utils.CollectionUtils;

import java.util.ArrayList;

public class KazooVoicemailsBoxModel{

    @SerializedName("data")
    @Expose
    private ArrayList<Data> data = new ArrayList<>();

    public ArrayList<Data> getData() {
        return data;
    }

    public String getVoicemailBoxId(){
        // Both a null list and an empty list yield null; otherwise only the first entry's id is
        // used, so a response with two boxes gives the first box's id.
        if (!CollectionUtils.isNullOrEmpty(data)){
            return data.get(0).getId();
        }
        return null;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }


    public class Data {

        /**
         * None of these fields carry annotations, so Gson matches JSON keys to field names
         * exactly; owner_id therefore matches a JSON key spelled owner_id.
         */
        private String id;
        private String mailbox;
        private String name;
        private Integer messages;
        private String pin;
        private String owner_id;
        private Boolean transcribe;
        private Folders folders;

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

        public void setId(String id) {this.id = id; }

        public void setMailbox(String mailbox) {this.mailbox = mailbox; }

        public String getMailbox() { return mailbox; }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setTranscribe(String transcribe) {
            // The string value is not stored; the field keeps its current value.
        }

        public Boolean getTranscribe() {
            return transcribe;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getPin() {
            return pin;
        }

        public void setFolders(String folders) {
            // The string value is not stored; the field keeps its current value.
        }

        public Folders getFolders() {
            return folders;
        }

    }

    public class Folders {

        /**
         * The JSON key "new" is a Java keyword, so it is mapped onto newCount; saved has no
         * annotation and is matched by its own name.
         */
        @SerializedName("new")
        @Expose
        private Integer newCount;
        private Integer saved;

        public void setSaved(Integer saved) {
            this.saved = saved;
        }

        public Integer getSaved() {
            return saved;
        }

        public void setNew(Integer newCount) {
            this.newCount = newCount;
        }

        public Integer getNew() {
            return newCount;
        }
    }
}
