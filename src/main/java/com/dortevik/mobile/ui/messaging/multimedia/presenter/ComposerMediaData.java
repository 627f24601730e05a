/*
 * Mutable record of one composer attachment: its id, upload state, mimetype, thumbnail and
 * full-media Uris, and an optional error. Most setters are package-private, so ComposerMediaKeeper
 * changes stored entries while other callers receive copies.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

import android.net.Uri;

import com.dortevik.android.asl.messagecompose.domain.ComposerAttachmentError;

public class ComposerMediaData {

    /**
     * The only final field. The id, state and Uris can be replaced later, but the mimetype is
     * fixed at creation.
     */
    private final String mMimetype;
    private MediaState mState;
    private String mId;
    private Uri mThumbnailUri;
    private Uri mFullMediaUri;

    private ComposerAttachmentError mError = null;

    /**
     * The keeper sets these states, and updateError forces ERROR.
     */
    public enum MediaState {
        STARTED, THUMBNAIL_READY, COMPRESSED, UPLOADED, ERROR
    }

    ComposerMediaData(String id, ComposerMediaData.MediaState state, String mimetype,
                      ComposerAttachmentError error) {
        mId = id;
        mState = state;
        mMimetype = mimetype;
        mError = error;
    }

    /**
     * Field-by-field copy that lets the keeper hand out snapshots. The Uri and error objects are
     * shared with the source, not duplicated.
     */
    ComposerMediaData(ComposerMediaData data) {
        mId = data.getId();
        mState = data.getState();
        mThumbnailUri = data.getThumbnailUri();
        mFullMediaUri = data.getFullMediaUri();
        mMimetype = data.getMimetype();
        mError = data.getError();
    }

    void setId(String id) {
        mId = id;
    }

    void setThumbnailUri(Uri thumbnailUri) {
        mThumbnailUri = thumbnailUri;
    }

    void setFullMediaUri(Uri fullMediaUri) {
        mFullMediaUri = fullMediaUri;
    }

    void setState(MediaState state) {
        mState = state;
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

    MediaState getState() {
        return mState;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public void setError(ComposerAttachmentError error) {
        mError = error;
    }

    public ComposerAttachmentError getError() {
        return mError;
    }
}
