/*
 * Shared base for multimedia presenters. It holds the thread scheduler used to post view work and
 * an error extractor for subclasses. runOnUiThread accepts only ViewRunnable, so each posted task
 * checks isViewAvailable before touching the view.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.utils.IThreadScheduler;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;

public abstract class BaseMultimediaPresenter implements IPresenter {

    private IThreadScheduler mThreadScheduler;
    protected IMultimediaErrorExtractor mMultimediaErrorExtractor;

    public BaseMultimediaPresenter(IThreadScheduler threadScheduler,
                                   IMultimediaErrorExtractor multimediaErrorExtractor) {

        mThreadScheduler = threadScheduler;
        mMultimediaErrorExtractor = multimediaErrorExtractor;
    }

    protected void runOnUiThread(ViewRunnable runnable) {
        mThreadScheduler.runOnUiThread(runnable);
    }

    /**
     * Maps the five network and storage WebError values one-to-one onto UiWebError. Any other
     * WebError throws IllegalArgumentException, so callers may pass only these five.
     */
    protected UiWebError getUiWebError(WebError error) {
        switch (error) {
            case UNABLE_CONNECTION:
                return UiWebError.UNABLE_CONNECTION;
            case AIRPLANE_CONNECTION:
                return UiWebError.AIRPLANE_CONNECTION;
            case NO_NETWORK_CONNECTION:
                return UiWebError.NO_NETWORK_CONNECTION;
            case INSUFFICIENT_STORAGE:
                return UiWebError.INSUFFICIENT_STORAGE;
            case MONTHLY_LIMIT_REACHED:
                return UiWebError.MONTHLY_LIMIT_REACHED;
            default:
                throw new IllegalArgumentException("Incorrect converting WebError to UiWebError");
        }
    }

}
