/*
 * Kinds of web or sending error that IWebErrorView implementations can display.
 */
package com.dortevik.mobile.ui.chat.multimedia.web;

public enum UiWebError {
    UNABLE_CONNECTION,
    AIRPLANE_CONNECTION,
    NO_NETWORK_CONNECTION,
    INSUFFICIENT_STORAGE,
    MONTHLY_LIMIT_REACHED
}
