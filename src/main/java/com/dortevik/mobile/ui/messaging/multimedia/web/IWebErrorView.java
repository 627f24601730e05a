package com.dortevik.mobile.ui.messaging.multimedia.web;

/**
 * Interface of message sending error dialogs
 */
public interface IWebErrorView {
    void showError(UiWebError error);
    /**
     * Releases the host reference kept by the implementation.
     */
    void destroy();
}
