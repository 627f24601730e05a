/*
 * Builds a presenter wired to a new thread scheduler, keeper and error extractor, so each call
 * returns an independent presenter with its own state.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia;

import com.dortevik.android.asl.utils.ThreadScheduler;
import com.dortevik.mobile.ui.chat.multimedia.presenter.MultimediaErrorExtractor;

public class MediaViewerPresenterFactory {

    public IMediaViewerPresenter getMediaViewerPresenter() {
        return new MediaViewerPresenter(
                new ThreadScheduler(),
                new MediaViewerKeeper(),
                new MultimediaErrorExtractor());
    }

}
