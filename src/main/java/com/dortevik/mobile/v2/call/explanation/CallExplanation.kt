/*
 * Says why a call is being shown: an incoming call through an extension, or an outgoing call that
 * may be anonymous.
 */
package com.dortevik.mobile.v2.call.explanation

import com.dortevik.android.asl.models.Contact

sealed class CallExplanation {
    class IncomingCallExplanation(val extensionContact: Contact.Extension) : CallExplanation()
    class OutgoingCallExplanation(val isAnonymous: Boolean, val extensionContact: Contact.Extension) :
        CallExplanation()
}
