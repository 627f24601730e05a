/*
 * Reasons that fetching media can fail, mapped from download errors.
 */
package com.dortevik.mobile.ui.chat.multimedia.errors;

public enum GetMediaError {
    NULL_DATA,
    FAILED_TO_CREATE_DIRECTORY_OR_FILE,
    UNKNOWN_ERROR
}
