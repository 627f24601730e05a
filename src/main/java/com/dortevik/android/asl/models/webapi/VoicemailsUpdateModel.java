package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a voicemail box messages request: the messages to change and the folder to move them to
 * (no folder for a delete).
 */
public class VoicemailsUpdateModel {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        @SerializedName("folder")
        private String folderName;

        @SerializedName("messages")
        private List<String> messagesIds;

        public String getFolderName() {
            return folderName;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public List<String> getMessagesIds() {
            return messagesIds;
        }

        public void setMessagesIds(List<String> messagesIds) {
            this.messagesIds = messagesIds;
        }
    }
}
