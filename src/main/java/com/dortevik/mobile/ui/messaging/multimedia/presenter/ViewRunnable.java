/*
 * Runnable that calls executeViewTask only if its presenter reports an available view when it
 * runs. Queued UI work is therefore dropped once the view is gone.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

public abstract class ViewRunnable implements Runnable {

    private IPresenter mPresenter;

    protected ViewRunnable(IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void run() {
        if (isViewReady()) {
            executeViewTask();
        }
    }

    private boolean isViewReady() {
        return mPresenter.isViewAvailable();
    }

    public abstract void executeViewTask();
}
