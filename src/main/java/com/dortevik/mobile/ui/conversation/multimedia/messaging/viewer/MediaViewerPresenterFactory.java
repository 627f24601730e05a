/*
 * Creates a presenter with a new ThreadScheduler and its own MediaViewerKeeper, so each call
 * starts with separate state.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import com.dortevik.android.asl.utils.ThreadScheduler;

public class MediaViewerPresenterFactory {

    public IMediaViewerPresenter getMediaViewerPresenter() {
        return new MediaViewerPresenter(new ThreadScheduler(),
                                        new MediaViewerKeeper());
    }
}
