/*
 * Two-value playback flag, stopped or started, with no transitions of its own.
 */
package com.dortevik.mobile.ui.voicemails.v2

enum class PlayingState {
    STOPPED,
    STARTED
}
