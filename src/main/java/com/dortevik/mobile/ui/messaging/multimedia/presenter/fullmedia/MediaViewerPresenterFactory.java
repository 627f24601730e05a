/*
 * Builds a presenter wired with a fresh scheduler, keeper and error extractor, so each call yields
 * a presenter with its own separate state.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia;

import com.dortevik.android.asl.utils.ThreadScheduler;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.MultimediaErrorExtractor;

public class MediaViewerPresenterFactory {

    public IMediaViewerPresenter getMediaViewerPresenter() {
        return new MediaViewerPresenter(new ThreadScheduler(), new MediaViewerKeeper(), new MultimediaErrorExtractor());
    }

}
