/*
 * Shared button states. from maps mute to Selected or Enabled, and maps hold to Selected, Enabled,
 * or Disabled for processing or null.
 */
package com.dortevik.mobile.v2.call.callstate

import com.dortevik.callmanager.HoldState

enum class ButtonState {

    Enabled, Disabled, Selected, Hidden;

    companion object {

        fun from(isOnMute: Boolean) = if (isOnMute) Selected else Enabled

        fun from(holdState: HoldState?) = when (holdState) {
            HoldState.HOLD -> Selected
            HoldState.UNHOLD -> Enabled
            HoldState.PROCESSING -> Disabled
            else -> Disabled
        }

    }

}
