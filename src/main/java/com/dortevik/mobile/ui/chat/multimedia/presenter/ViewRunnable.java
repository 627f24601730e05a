/*
 * Runnable that runs its view task only if the presenter reports an available view at run time;
 * otherwise it does nothing.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

public abstract class ViewRunnable implements Runnable {
    private IPresenter mPresenter;

    protected ViewRunnable(IPresenter presenter) {
        this.mPresenter = presenter;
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
