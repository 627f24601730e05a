/*
 * Keeps one MediaViewerData for the presenter, forwarding state and media updates to it and
 * handing out copies so readers cannot change the kept state.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia;

import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

class MediaViewerKeeper implements IMediaViewerKeeper {
    private MediaViewerData mMediaViewerData = new MediaViewerData();

    @Override
    public MediaViewerData getMediaViewerData() {
        // A new copy is made on every call, so a snapshot taken earlier does not see later
        // updates.
        return copy(mMediaViewerData);
    }

    @Override
    public void setMediaViewerState(MediaViewerData.State state) {
        mMediaViewerData.setCurrentMediaState(state);
    }

    @Override
    public void updateMediaData(MessageMedia messageMedia, MessageMedia.Type mediaType) {
        mMediaViewerData.updateMediaData(messageMedia, mediaType);
    }

    /**
     * Copies field by field; a field added to MediaViewerData must also be copied here or it will
     * be missing from every snapshot.
     */
    private MediaViewerData copy(MediaViewerData data) {
        MediaViewerData result = new MediaViewerData();
        result.setCurrentMediaState(data.getCurrentMediaState());
        result.setMediaUri(data.getMediaUri(MessageMedia.Type.MEDIA));
        result.setThumbnailUri(data.getMediaUri(MessageMedia.Type.THUMBNAIL));
        result.setMimeType(data.getMimeType());
        result.setWebError(data.getWebError());
        return result;
    }

    @Override
    public void updateWebError(UiWebError error) {
        // Recording WEB_ERROR with the error lets invalidateViews replay it on a later attach.
        mMediaViewerData.setCurrentMediaState(MediaViewerData.State.WEB_ERROR);
        mMediaViewerData.setWebError(error);
    }

}
