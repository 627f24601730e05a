/*
 * Marks the kind of finished call passed to the review check: a stateless cellular call, or a VoIP
 * call carrying its call info.
 */
package com.dortevik.android.asl.review

import com.dortevik.android.asl.sip.models.CallInfoContaiter

sealed class ReviewCallSession {
    companion object {
        @JvmStatic
        fun cellular() = CellularCall

        @JvmStatic
        fun voip(callInfo: CallInfoContaiter) = VoipCall(callInfo)
    }

    object CellularCall : ReviewCallSession()
    data class VoipCall(val callInfo: CallInfoContaiter) : ReviewCallSession()
}
