/*
 * Maps integer codes back to constants by ordinal, falling back to REQUEST_INVALID for unmatched
 * values such as -1 or 9.
 */
package com.dortevik.mobile.ui.messagecompose

/**
 * This enum holds all custom integer request codes for system activities.
 */
enum class ComposerRequestCodes {
    REQUEST_GET_FROM_GALLERY, REQUEST_IMAGE_CAPTURE, REQUEST_VIDEO_CAPTURE,
    REQUEST_IMAGE_VIEW, PERMISSION_REQUEST_CODE, REQUEST_INVALID;

    companion object {
        fun fromValue(value: Int): ComposerRequestCodes {
            for (code in enumValues<ComposerRequestCodes>()) {
                // Because codes are ordinals, reordering the constants changes every code; 2
                // yields REQUEST_VIDEO_CAPTURE.
                if (value == code.ordinal) {
                    return code
                }
            }

            return REQUEST_INVALID
        }
    }
}
