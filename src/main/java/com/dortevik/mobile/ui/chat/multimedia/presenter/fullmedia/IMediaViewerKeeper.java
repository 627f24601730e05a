/*
 * Storage the presenter writes download progress into and reads back; in MediaViewerKeeper,
 * getMediaViewerData returns a copy and updateWebError also sets WEB_ERROR.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia;

import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

interface IMediaViewerKeeper {
    void setMediaViewerState(MediaViewerData.State state);
    void updateMediaData(MessageMedia messageMedia, MessageMedia.Type type);
    MediaViewerData getMediaViewerData();
    void updateWebError(UiWebError error);
}
