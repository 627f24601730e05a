/*
 * Runs the presenter task unconditionally, then runs the view task only if a view is available.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

public abstract class UIRunnable extends ViewRunnable{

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
