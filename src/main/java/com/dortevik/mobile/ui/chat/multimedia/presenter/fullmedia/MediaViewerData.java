/*
 * Holds one media item's viewer state: load stage, full-media and thumbnail URIs, MIME type, and
 * an inherited web error. updateMediaData folds a downloaded MessageMedia in, and the URI getter
 * picks a field by media type.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.chat.multimedia.presenter.WebErrorData;

class MediaViewerData extends WebErrorData {
    enum State {NONE, LOADING, THUMBNAIL_LOADED, FULL_LOADED, DOWNLOAD_ERROR, WEB_ERROR}

    private State mState = State.NONE;
    private Uri mMediaUri;
    private Uri mThumbnailUri;
    private String mMimeType;

    /**
     * The MIME type comes from the full-media data whenever it is present, even on a thumbnail
     * callback, while the state moves to FULL_LOADED only for a MEDIA callback.
     */
    void updateMediaData(MessageMedia messageMedia, MessageMedia.Type mediaType) {
        MessageMedia.Data fullMedia = messageMedia.getMedia();
        if (fullMedia != null) {
            mMimeType = fullMedia.getMimeType();
            if (mediaType == MessageMedia.Type.MEDIA) {
                mState = State.FULL_LOADED;
                mMediaUri = getMediaUriFromMessageData(fullMedia);
            }
        }

        MessageMedia.Data thumbnail = messageMedia.getThumbnail();
        if (thumbnail != null) {
            // The thumbnail URI is refreshed whenever thumbnail data exists, but only a THUMBNAIL
            // callback sets THUMBNAIL_LOADED.
            if (mediaType == MessageMedia.Type.THUMBNAIL) {
                mState = State.THUMBNAIL_LOADED;
            }
            mThumbnailUri = getMediaUriFromMessageData(thumbnail);
        }
    }

    void setCurrentMediaState(State state) {
        mState = state;
    }

    void setMediaUri(Uri uri) {
        mMediaUri = uri;
    }

    void setThumbnailUri(Uri uri) {
        mThumbnailUri = uri;
    }

    State getCurrentMediaState() {
        return mState;
    }

    String getMimeType() {
        return mMimeType;
    }

    void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    Uri getMediaUri(MessageMedia.Type type) {
        // Any type other than MEDIA yields the thumbnail URI.
        return type == MessageMedia.Type.MEDIA ? mMediaUri : mThumbnailUri;
    }

    private Uri getMediaUriFromMessageData(MessageMedia.Data data) {
        String fileUri = data.getFileUri();
        // Null or empty file URIs map to Uri.EMPTY, so URIs built here are never null.
        return !TextUtils.isEmpty(fileUri) ? Uri.parse(fileUri) : Uri.EMPTY;
    }
}
