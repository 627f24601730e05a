/*
 * Common base for multimedia presenters: it keeps the thread scheduler and error extractor given
 * to the constructor and gives subclasses shortcuts to them. Media type and web error lookups are
 * passed straight to static MultimediaHelper methods.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.utils.IThreadScheduler;
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;
import com.dortevik.mobile.ui.chat.multimedia.MultimediaHelper;
import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

public abstract class BaseMultimediaPresenter implements IPresenter {
    private IThreadScheduler mThreadScheduler;

    protected IMultimediaErrorExtractor mMultimediaErrorExtractor;

    public BaseMultimediaPresenter(IThreadScheduler threadScheduler, IMultimediaErrorExtractor multimediaErrorExtractor) {
        this.mThreadScheduler = threadScheduler;
        this.mMultimediaErrorExtractor = multimediaErrorExtractor;
    }

    /**
     * The runnable checks whether the view is available only when the scheduler runs it on the UI
     * thread, not when it is posted here.
     */
    protected void runOnUiThread(ViewRunnable runnable) {
        mThreadScheduler.runOnUiThread(runnable);
    }

    protected MediaItemType getMediaItemType(String mimeType) {
        return MultimediaHelper.getMediaItemType(mimeType);
    }

    protected UiWebError getUiWebError(WebError error) {
        return MultimediaHelper.getUiWebError(error);
    }

}
