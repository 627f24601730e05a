/*
 * State store that the presenter reads and writes. In MediaViewerKeeper, getMediaViewerData hands
 * back a copy, and updateWebError also moves the state to WEB_ERROR.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia;

import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;

/**
 * Interface to provide access to media viewer keeper
 */

interface IMediaViewerKeeper {

    void setMediaViewerState(MediaViewerData.State state);

    void updateMediaData(MessageMedia message, MessageMedia.Type type);

    MediaViewerData getMediaViewerData();

    void updateWebError(UiWebError error);

}
