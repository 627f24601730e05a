/*
 * Mutable record of one media item's progress: state, full and thumbnail URIs, MIME type, and the
 * inherited web error. updateMediaData fills it from a downloaded message, and getMediaUri picks
 * the URI by type.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.WebErrorData;

/**
 * Keeps all data retrieved from media
 */
class MediaViewerData extends WebErrorData {

    /**
     * Progress of the viewer. The presenter starts a download only in NONE, and on attach it
     * replays the other states.
     */
    enum State {
        NONE,
        LOADING,
        THUMBNAIL_LOADED,
        FULL_LOADED,
        DOWNLOAD_ERROR,
        WEB_ERROR
    }

    private State mState = State.NONE;
    private Uri mMediaUri;
    private Uri mThumbnailUri;
    private String mMimeType;

    MediaViewerData() {
    }


    /**
     * The MIME type always comes from the full media data, whatever the type. For example, a
     * THUMBNAIL callback with both data present sets the thumbnail URI and THUMBNAIL_LOADED but
     * leaves mMediaUri unchanged.
     */
    void updateMediaData(MessageMedia messageMedia, MessageMedia.Type type) {
        MessageMedia.Data mediaData = messageMedia.getMedia();
        if (mediaData != null) {
            mMimeType = mediaData.getMimeType();
            if (type == MessageMedia.Type.MEDIA) {
                mState = State.FULL_LOADED;
                mMediaUri = getMediaUriFromMessageData(mediaData);
            }
        }
        MessageMedia.Data thumbnailMediaData = messageMedia.getThumbnail();
        if (thumbnailMediaData != null) {
            if (type == MessageMedia.Type.THUMBNAIL) {
                mState = State.THUMBNAIL_LOADED;
            }
            // The thumbnail URI is refreshed for either type whenever thumbnail data exists, while
            // the state changes only on a THUMBNAIL callback.
            mThumbnailUri = getMediaUriFromMessageData(thumbnailMediaData);
        }
    }

    void setCurrentMediaState(State state) {
        this.mState = state;
    }

    void setMediaUri(Uri mediaUri) {
        this.mMediaUri = mediaUri;
    }

    void setThumbnailUri(Uri thumbnailUri) {
        mThumbnailUri = thumbnailUri;
    }

    State getCurrentMediaState() {
        return mState;
    }

    String getMimeType() {
        return mMimeType;
    }

    void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    /**
     * Any type other than MEDIA, including null, yields the thumbnail URI.
     */
    Uri getMediaUri(MessageMedia.Type type) {
        if (type == MessageMedia.Type.MEDIA) {
            return mMediaUri;
        } else {
            return mThumbnailUri;
        }
    }

    private Uri getMediaUriFromMessageData(MessageMedia.Data mediaData) {
        String fileUri = mediaData.getFileUri();
        // An empty or null file URI becomes Uri.EMPTY rather than null.
        return !TextUtils.isEmpty(fileUri) ? Uri.parse(fileUri) : Uri.EMPTY;
    }
}
