package com.dortevik.mobile.ui.messaging.multimedia.web;

/**
 * Types of message sending errors
 */
public enum UiWebError {

    UNABLE_CONNECTION,
    /**
     * Airplane and no-network errors offer a settings shortcut; unable-to-connect does not.
     */
    AIRPLANE_CONNECTION,
    NO_NETWORK_CONNECTION,
    INSUFFICIENT_STORAGE,
    MONTHLY_LIMIT_REACHED
}
