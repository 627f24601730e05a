/*
 * Copies a call container field by field; callInfo is given its own copy() while the other fields
 * are assigned as they are.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.sip.models.CallInfoContaiter

internal fun CallInfoContaiter.copy(): CallInfoContaiter {
    return CallInfoContaiter().apply {
        callInfo = this@copy.callInfo.copy()
        remoteName = this@copy.remoteName
        connectionTime = this@copy.connectionTime
        inceptionNumber = this@copy.inceptionNumber
        conferenceId = this@copy.conferenceId
    }
}
