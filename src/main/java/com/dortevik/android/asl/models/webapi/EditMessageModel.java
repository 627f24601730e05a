/*
 * Extends the message payload with a list of message IDs under msgId and a timestamp, both read
 * and written by Gson.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditMessageModel extends AbsMessageModel {

    @Expose
    @SerializedName("msgId")
    private List<String> mMsgIds;

    /**
     * This is a primitive long, so it is serialised as 0 when never set rather than left out.
     */
    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    public List<String> getMsgIds() {
        return mMsgIds;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setMsgIds(List<String> msgIds) {
        mMsgIds = msgIds;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
