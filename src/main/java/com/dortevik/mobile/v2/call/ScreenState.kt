/*
 * Call screen states; Undefined means the call screen should close.
 */
package com.dortevik.mobile.v2.call

sealed class ScreenState {
        object Undefined : ScreenState()
        object Ringing : ScreenState()
        object Dialing : ScreenState()
        object Active : ScreenState()
    }
