/*
 * Reasons why adding an attachment can fail; NO_ERROR marks success.
 */
package com.dortevik.mobile.ui.messaging.multimedia.errors;

public enum AddMediaError {
    UPLOAD, COMPRESSION, UNSUPPORTED_LARGE_FILE, FAILED_TO_CREATE_NEW_FILE, UNSUPPORTED_TYPE, INVALID_FILE_DATA, NO_ERROR
}
