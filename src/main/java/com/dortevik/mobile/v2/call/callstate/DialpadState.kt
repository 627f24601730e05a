/*
 * Dialpad visibility held in the call view state.
 */
package com.dortevik.mobile.v2.call.callstate

enum class DialpadState {
    Shown, Hidden, Undefined
}
