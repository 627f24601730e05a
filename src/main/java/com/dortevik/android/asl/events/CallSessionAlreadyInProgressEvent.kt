/*
 * Event holding the CallInfoContaiter of a call session already in progress.
 */
package com.dortevik.android.asl.events

import com.dortevik.android.asl.sip.models.CallInfoContaiter

class CallSessionAlreadyInProgressEvent(val callSession: CallInfoContaiter)
