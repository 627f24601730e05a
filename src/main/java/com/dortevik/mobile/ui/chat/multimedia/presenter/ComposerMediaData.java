/*
 * Mutable record of one attachment in the message composer: its id, mime type, progress state,
 * thumbnail and full media URIs, and an inherited web error. ComposerMediaKeeper creates and
 * updates these and hands out copies made by the copy constructor.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

import android.net.Uri;

public class ComposerMediaData extends WebErrorData {

    public enum MediaState {
        STARTED,
        THUMBNAIL_READY,
        COMPRESSED,
        UPLOADED,
        COMPRESS_ERROR,
        UPLOAD_ERROR,
        LARGE_FILE_ERROR,
        UNSUPPORTED_TYPE_ERROR,
        INVALID_FILE_DATA,
        SAVE_FILE_ERROR,
        WEB_ERROR
    }

    private String mId;
    private Uri mThumbnailUri;
    private Uri mFullMediaUri;
    private MediaState mState;
    private String mMimetype;

    /**
     * Both URIs and the web error start as null until the keeper sets them.
     */
    ComposerMediaData(String id, MediaState state, String mimetype) {
        this.mId = id;
        this.mState = state;
        this.mMimetype = mimetype;
    }

    /**
     * Copies every field, including the web error through the superclass, so a copy handed out by
     * the keeper is not changed by later setter calls on the stored item.
     */
    ComposerMediaData(ComposerMediaData existing) {
        super(existing);
        this.mId = existing.getId();
        this.mState = existing.getState();
        this.mThumbnailUri = existing.getThumbnailUri();
        this.mFullMediaUri = existing.getFullMediaUri();
        this.mMimetype = existing.getMimetype();
    }

    /**
     * Setters are package-private, so only code in this package, such as ComposerMediaKeeper, can
     * change an item.
     */
    void setId(String id) {
        this.mId = id;
    }

    void setThumbnailUri(Uri thumbnailUri) {
        this.mThumbnailUri = thumbnailUri;
    }

    void setFullMediaUri(Uri fullMediaUri) {
        this.mFullMediaUri = fullMediaUri;
    }

    void setState(MediaState state) {
        this.mState = state;
    }

    void setMimeType(String mimetype) {
        this.mMimetype = mimetype;
    }

    public String getId() {
        return mId;
    }

    public Uri getThumbnailUri() {
        return mThumbnailUri;
    }

    Uri getFullMediaUri() {
        return mFullMediaUri;
    }

    public MediaState getState() {
        return mState;
    }

    public String getMimetype() {
        return mMimetype;
    }
}
