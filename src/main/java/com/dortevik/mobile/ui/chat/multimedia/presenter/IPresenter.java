/*
 * Lets runnables ask a presenter whether its view can be updated.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

public interface IPresenter {
    boolean isViewAvailable();
}
