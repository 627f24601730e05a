/*
 * Base for presenters that post view updates to the UI thread through an injected scheduler;
 * subclasses call runOnUiThread rather than touching views from worker threads.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import com.dortevik.android.asl.utils.IThreadScheduler;

public abstract class BaseMultimediaPresenter implements IPresenter {

    private IThreadScheduler mThreadScheduler;

    public BaseMultimediaPresenter(IThreadScheduler threadScheduler) {
        mThreadScheduler = threadScheduler;
    }

    protected void runOnUiThread(ViewRunnable viewRunnable) {
        mThreadScheduler.runOnUiThread(viewRunnable);
    }

}
