/*
 * Holds what the incoming-call screen shows: the caller contact, its number, whether the call is
 * multiline, and an optional explanation.
 */
package com.dortevik.mobile.v2.call.callincoming

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.v2.call.explanation.CallExplanation
import com.dortevik.mobile.viewmodelutils.ViewState

data class IncomingCallViewState(
        val contact: Contact,
        val contactNumber: String = "",
        val isMultilineCall: Boolean = false,
        val callExplanation: CallExplanation? = null
) : ViewState
