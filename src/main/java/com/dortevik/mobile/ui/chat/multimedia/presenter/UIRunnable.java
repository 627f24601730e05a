/*
 * Runs the presenter task every time, then the view task only if the view is available.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

public abstract class UIRunnable extends ViewRunnable {

    protected UIRunnable(IPresenter presenter) {
        super(presenter);
    }

    @Override
    public void run() {
        executePresenterTask();
        super.run();
    }

    public abstract void executePresenterTask();

}
