/*
 * Enumerates simultaneous, ordered, or immediate-forward handling of incoming calls.
 */
package com.dortevik.android.asl.callflows.v2.domain.models

enum class CallHandlingType {
    RING_SIMULTANEOUSLY,
    RING_IN_SPECIFIC_ORDER,
    FORWARD_IMMEDIATELY
}
