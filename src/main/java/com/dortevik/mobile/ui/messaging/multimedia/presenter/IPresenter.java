/*
 * Lets runnables ask whether a presenter's view is attached before using it.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

public interface IPresenter {
    boolean isViewAvailable();
}
