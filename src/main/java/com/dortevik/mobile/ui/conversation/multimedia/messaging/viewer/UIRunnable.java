/*
 * Adds a presenter step that always runs before ViewRunnable's view step, even when no view is
 * attached.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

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
