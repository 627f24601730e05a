/*
 * Reasons that adding media can fail, mapped from composer states; NO_ERROR means none.
 */
package com.dortevik.mobile.ui.chat.multimedia.errors;

public enum AddMediaError {
    UPLOAD,
    COMPRESSION,
    UNSUPPORTED_LARGE_FILE,
    FAILED_TO_CREATE_NEW_FILE,
    UNSUPPORTED_TYPE,
    INVALID_FILE_DATA,
    INVALID_CHANNEL,
    NO_ERROR
}
