/*
 * Keeps one MediaViewerData and routes every change through the keeper interface. Reads return a
 * fresh copy, so changing a returned object's state or URIs leaves the kept instance untouched.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import com.dortevik.android.asl.multimedia.errors.WebError;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel.MediaType;

class MediaViewerKeeper implements IMediaViewerKeeper {

    private MediaViewerData mMediaViewerData;

    MediaViewerKeeper() {
        mMediaViewerData = new MediaViewerData();
    }

    @Override
    public MediaViewerData getMediaViewerData() {
        return copy(mMediaViewerData);
    }

    @Override
    public void setMediaViewerState(MediaViewerData.State state) {
        mMediaViewerData.setCurrentMediaState(state);
    }

    @Override
    public void updateMediaData(MediaDomainModel mediaModel, MediaType mediaType) {
        mMediaViewerData.updateMediaData(mediaModel, mediaType);
    }

    /**
     * Copies the state, both URIs, the MIME type and the web error field by field. A field added
     * to MediaViewerData must also be copied here, or reads will lose it.
     */
    private MediaViewerData copy(MediaViewerData from) {
        MediaViewerData mediaViewerData = new MediaViewerData();
        mediaViewerData.setCurrentMediaState(from.getCurrentMediaState());
        mediaViewerData.setMediaUri(from.getMediaUri(MediaType.MEDIA));
        mediaViewerData.setThumbnailUri(from.getMediaUri(MediaType.THUMBNAIL));
        mediaViewerData.setMimeType(from.getMimeType());
        mediaViewerData.setWebError(from.getWebError());
        return mediaViewerData;
    }

    @Override
    public void updateWebError(WebError webError) {
        // A web error always moves the state to WEB_ERROR at the same time as the error is stored.
        mMediaViewerData.setCurrentMediaState(MediaViewerData.State.WEB_ERROR);
        mMediaViewerData.setWebError(webError);
    }
}
