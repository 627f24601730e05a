/*
 * Runnable whose view step runs only if the given presenter reports an attached view; otherwise
 * run does nothing.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

public abstract class ViewRunnable implements Runnable {

    private IPresenter mPresenter;

    protected ViewRunnable(IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void run() {
        // The check happens when run executes, not at construction, so a view that was detached in
        // between is skipped.
        if (isViewReady()) {
            executeViewTask();
        }
    }

    private boolean isViewReady() {
        return mPresenter.isViewAvailable();
    }

    public abstract void executeViewTask();
}
