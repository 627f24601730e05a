/*
 * Base for operation results, carrying the media id; subclasses decide what success means.
 */
package com.dortevik.android.asl.multimedia.results;

public abstract class BaseResult {
    protected String mMediaId;

    public void setMediaId(String mediaId) {
        mMediaId = mediaId;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public abstract boolean isSuccessful ();
}
