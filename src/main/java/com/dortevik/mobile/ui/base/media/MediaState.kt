/*
 * Audio routes the player UI can select, including none.
 */
package com.dortevik.mobile.ui.base.media

enum class MediaState {
    NONE, PHONE, SPEAKER, BLUETOOTH,
}
