/*
 * A message posted through the API, adding to AbsMessageModel the client message id, retry flag,
 * timestamp, author, text, honor-limit flag and media list, each mapped to its JSON key by
 * @SerializedName.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostMessageModel extends AbsMessageModel {
    @SerializedName("clientMsgId")
    @Expose
    private String mClientId;
    @SerializedName("isRetry")
    @Expose
    private boolean mIsRetry;
    /**
     * Held as a string, so the JSON carries the timestamp in quotes; setTimestamp(42) stores "42"
     * and getTimestamp turns it back into 42.
     */
    @SerializedName("timestamp")
    @Expose
    private String mTimestamp;
    @SerializedName("postedBy")
    @Expose
    private String mPostedBy;
    @SerializedName("text")
    @Expose
    private String mText;
    @SerializedName("honor_limit")
    @Expose
    private boolean mHonorLimit;
    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * up here.
     */
    @SerializedName("media")
    @Expose
    private List<String> mMedia;

    public String getClientId() {
        return mClientId;
    }

    public String getText() {
        return mText;
    }

    public boolean isRetry() {
        return mIsRetry;
    }

    /**
     * Long.valueOf throws NumberFormatException when the field is null or not a decimal number, so
     * call this only after setTimestamp or after parsing a numeric string.
     */
    public long getTimestamp() {
        return Long.valueOf(mTimestamp);
    }

    public String getPostedBy() {
        return mPostedBy;
    }

    public boolean getHonorLimit() {
        return mHonorLimit;
    }

    public List<String> getMedia() {
        return mMedia;
    }

    public void setClientId(String id) {
        mClientId = id;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setRetry(boolean retry) {
        mIsRetry = retry;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = String.valueOf(timestamp);
    }

    public void setPostedBy(String postedBy) {
        mPostedBy = postedBy;
    }

    public void setHonorLimit(boolean honorLimit) {
        mHonorLimit = honorLimit;
    }

    public void setMedia(List<String> media) {
        mMedia = media;
    }
}
