/*
 * Holds one page of voicemail messages decoded with Gson: a list of message entries and a start
 * key. Each Data entry exposes caller, call and media identifiers, plus flags derived from its
 * folder string and its transcription value. When Gson is built to exclude fields without @Expose,
 * only the annotated fields are read, and the rest are filled only through setters.
 */
package com.dortevik.android.asl.voicemails.data.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.models.BooleanInt;

import java.util.ArrayList;

public class KazooVoicemailMessagesModel  {

    @SerializedName("next_start_key")
    @Expose
    private String nextStartKey;

    @SerializedName("data")
    @Expose
    private ArrayList<Data> data;

    @SerializedName("page_size")
    @Expose
    String pageSize;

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

    public class Data  {

        @SerializedName("media_id")
        @Expose
        private String mediaId;

        @SerializedName("call_id")
        @Expose
        private String callId;

        @SerializedName("caller_id_number")
        @Expose
        private String callerIdNumber;

        @SerializedName("caller_id_name")
        @Expose
        private String callerIdName;

        private Long timestamp;
        private String from;
        private String to;

        @SerializedName("folder")
        @Expose
        private String folder = "";

        private Integer length;

        @SerializedName("transcribed")
        @Expose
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
         * Comparing from the literal side makes a null folder return false instead of throwing;
         * any other folder value also returns false.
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
            // A missing transcription value counts as not transcribed.
            return transcribed != null && transcribed.booleanValue();
        }

        public void setTranscribed(boolean transcribed) {
            // Wraps the flag in a new BooleanInt so that isTranscribed() reads it back through
            // booleanValue().
            this.transcribed = new BooleanInt(transcribed);
        }

        public void setCallerIdName(String caller_id_name) {
            this.callerIdName = caller_id_name;
        }

        public void setCallId(String call_id) {
            this.callId = call_id;
        }

        public void setFolder(String folder) {this.folder = folder; }

        public String getFolder() {return folder; }

        /**
         * Despite the parameter name, this writes callerIdNumber and leaves the from field
         * unchanged.
         */
        public void setCallerIdNumber(String from) {
            this.callerIdNumber = from;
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
