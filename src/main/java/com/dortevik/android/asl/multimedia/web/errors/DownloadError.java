/*
 * Download-specific failure reasons, kept separately from WebError in DownloadResult.
 */
package com.dortevik.android.asl.multimedia.web.errors;

public enum DownloadError {
    ERROR_NULL_DATA,
    ERROR_FAILED_TO_SAVE_FILE,
    ERROR_NO_THUMBNAIL_BUT_DESIRED,
}
