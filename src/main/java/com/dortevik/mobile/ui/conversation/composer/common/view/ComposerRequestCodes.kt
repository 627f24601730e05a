/*
 * Identifies composer requests and permission requests by their enum ordinal.
 */
package com.dortevik.mobile.ui.conversation.composer.common.view

internal enum class ComposerRequestCodes {
    REQUEST_GET_FROM_GALLERY,
    REQUEST_IMAGE_CAPTURE,
    REQUEST_VIDEO_CAPTURE,
    REQUEST_IMAGE_VIEW,
    PERMISSION_REQUEST_CODE,
    REQUEST_INVALID;

    companion object {
        /**
         * This is a linear search by ordinal, so 1 gives REQUEST_IMAGE_CAPTURE while negative or
         * out-of-range values give REQUEST_INVALID.
         */
        fun fromValue(value: Int): ComposerRequestCodes {
            for(param in values()) {
                if (value == param.ordinal) return param
            }
            return REQUEST_INVALID
        }
    }
}
