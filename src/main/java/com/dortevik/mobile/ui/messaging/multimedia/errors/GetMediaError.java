/*
 * Reasons why getting media can fail: null data, file creation, unknown.
 */
package com.dortevik.mobile.ui.messaging.multimedia.errors;

public enum GetMediaError {
    NULL_DATA, FAILED_TO_CREATE_DIRECTORY_OR_FILE, UNKNOWN_ERROR
}
