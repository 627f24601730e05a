/*
 * Owns the single MediaViewerData instance the presenter works on. Writes go straight to it, while
 * reads return a field-by-field copy, so a caller that changes the copy cannot alter the stored
 * state.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia;

import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;

class MediaViewerKeeper implements IMediaViewerKeeper {

    private MediaViewerData mMediaViewerData = new MediaViewerData();

    @Override
    public MediaViewerData getMediaViewerData() {
        return copy(mMediaViewerData);
    }

    @Override
    public void setMediaViewerState(MediaViewerData.State state) {
        mMediaViewerData.setCurrentMediaState(state);
    }

    @Override
    public void updateMediaData(MessageMedia messageMedia, MessageMedia.Type type) {
        mMediaViewerData.updateMediaData(messageMedia, type);
    }

    /**
     * Copies all five values, but the UiWebError object itself is shared rather than duplicated,
     * since setWebError only assigns the reference.
     */
    private MediaViewerData copy(MediaViewerData data) {
        MediaViewerData copyData = new MediaViewerData();
        copyData.setCurrentMediaState(data.getCurrentMediaState());
        copyData.setMediaUri(data.getMediaUri(MessageMedia.Type.MEDIA));
        copyData.setThumbnailUri(data.getMediaUri(MessageMedia.Type.THUMBNAIL));
        copyData.setMimeType(data.getMimeType());
        copyData.setWebError(data.getWebError());
        return copyData;
    }

    @Override
    public void updateWebError(UiWebError error) {
        // State and error are set together so that a later replay of WEB_ERROR finds the error to
        // show.
        mMediaViewerData.setCurrentMediaState(MediaViewerData.State.WEB_ERROR);
        mMediaViewerData.setWebError(error);
    }
}
