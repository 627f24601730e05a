/*
 * Snapshot of the viewer's media: its loading state, MIME type, full media URI and thumbnail URI,
 * plus the web error inherited from WebErrorData.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.asl.multimedia.models.MediaDomainModel;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel.MediaType;

class MediaViewerData extends WebErrorData {

    enum State {
        NONE, LOADING, THUMBNAIL_LOADED, FULL_LOADED, DOWNLOAD_ERROR, WEB_ERROR
    }

    private State mState = State.NONE;
    private String mMimeType;
    private Uri mMediaUri;
    private Uri mThumbnailUri;

    /**
     * The update type decides which state is set, while the MIME type and thumbnail URI are taken
     * whenever present. For MEDIA with both parts, the state becomes FULL_LOADED and both URIs are
     * set. For THUMBNAIL with both, the state becomes THUMBNAIL_LOADED, the MIME type and
     * thumbnail URI are updated, and the media URI keeps its old value.
     */
    void updateMediaData(MediaDomainModel mediaModel, MediaType type) {
        MediaDomainModel.Data media = mediaModel.getMedia();
        if (media != null) {
            mMimeType = media.getMimeType();
            if (type == MediaType.MEDIA) {
                mState = State.FULL_LOADED;
                mMediaUri = getMediaUriFromMessageData(media);
            }
        }
        MediaDomainModel.Data thumbnail = mediaModel.getThumbnail();
        if (thumbnail != null) {
            if (type == MediaType.THUMBNAIL) {
                mState = State.THUMBNAIL_LOADED;
            }
            mThumbnailUri = getMediaUriFromMessageData(thumbnail);
        }
    }

    void setCurrentMediaState(State state) {
        mState = state;
    }

    void setMediaUri(Uri mediaUri) {
        mMediaUri = mediaUri;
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
        mMimeType = mimeType;
    }

    /**
     * Any type other than MEDIA returns the thumbnail URI.
     */
    Uri getMediaUri(MediaType mediaType) {
        return mediaType == MediaType.MEDIA ? mMediaUri : mThumbnailUri;
    }

    private Uri getMediaUriFromMessageData(MediaDomainModel.Data media) {
        String mediaFile = media.getFileUri();
        // An empty or null path gives Uri.EMPTY rather than null.
        return TextUtils.isEmpty(mediaFile) ? Uri.EMPTY : Uri.parse(mediaFile);
    }

}
