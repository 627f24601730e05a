/*
 * Mutable record of one media attachment in the composer: id, upload state, mimetype, thumbnail
 * and full-media URIs, and an error. Only the mimetype is fixed at construction; the id, state and
 * URIs can change through package-level setters, and the error through a public setter.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel;

import android.net.Uri;

import com.dortevik.android.asl.multimedia.errors.MediaError;

public class ComposerMediaData {

    final private String mMimetype;
    private ComposerMediaState mState;
    private Uri mThumbnailUri;
    private Uri mFullMediaUri;
    private MediaError mError = null;
    private String mId;

    /**
     * Field-by-field copy; the keeper hands these copies out so callers cannot change the stored
     * entries.
     */
    ComposerMediaData(ComposerMediaData another) {
        mId = another.getId();
        mState = another.getState();
        mThumbnailUri = another.getThumbnailUri();
        mFullMediaUri = another.getFullMediaUri();
        mMimetype = another.getMimetype();
        mError = another.getError();
    }

    /**
     * The URIs start as null and are filled in later through the keeper's update calls.
     */
    ComposerMediaData(String id, ComposerMediaState state, String mimetype, MediaError error) {
        mId = id;
        mState = state;
        mMimetype = mimetype;
        mError = error;
    }

    void setId(String mId) {
        this.mId = mId;
    }

    void setThumbnailUri(Uri mThumbnailUri) {
        this.mThumbnailUri = mThumbnailUri;
    }

    void setFullMediaUri(Uri mFullMediaUri) {
        this.mFullMediaUri = mFullMediaUri;
    }

    void setState(ComposerMediaState mState) {
        this.mState = mState;
    }

    public String getId() {
        return mId;
    }

    Uri getThumbnailUri() {
        return mThumbnailUri;
    }

    public Uri getFullMediaUri() {
        return mFullMediaUri;
    }

    ComposerMediaState getState() {
        return mState;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public void setError(MediaError error) {
        this.mError = error;
    }

    public MediaError getError() {
        return mError;
    }
}
