/*
 * Whether the user has playback started or stopped.
 */
package com.dortevik.mobile.ui.base.media

enum class PlayingState {
    STOPPED, STARTED,
}
