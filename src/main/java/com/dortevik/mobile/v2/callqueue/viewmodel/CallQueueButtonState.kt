/*
 * Models a button as hidden, or as shown with enabled and loading flags.
 */
package com.dortevik.mobile.v2.callqueue.viewmodel

sealed class CallQueueButtonState {
    data class Visible(val isEnabled: Boolean, val isLoading: Boolean): CallQueueButtonState()
    object Invisible: CallQueueButtonState()
}
