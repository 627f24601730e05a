/*
 * Contract for showing a web error to the user and releasing the view.
 */
package com.dortevik.mobile.ui.chat.multimedia.web;

public interface IWebErrorView {
    void showError(UiWebError error);
    void destroy();
}
