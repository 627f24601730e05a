/*
 * Upload-specific failure reason, checked by UploadResult alongside any WebError.
 */
package com.dortevik.android.asl.multimedia.web.errors;

public enum UploadError {
    NULL_DATA
}
