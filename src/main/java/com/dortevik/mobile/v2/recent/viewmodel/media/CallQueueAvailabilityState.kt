/*
 * Lists the three availability states that MediaViewState reports for call queues.
 */
package com.dortevik.mobile.v2.recent.viewmodel.media

enum class CallQueueAvailabilityState {
    ACTIVE,
    PAUSE,
    NONE
}
