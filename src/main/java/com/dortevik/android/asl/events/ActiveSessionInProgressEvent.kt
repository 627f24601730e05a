/*
 * Event that carries the CallInfoContaiter of a session in progress.
 */
package com.dortevik.android.asl.events

import com.dortevik.android.asl.sip.models.CallInfoContaiter

class ActiveSessionInProgressEvent(val callInfo: CallInfoContaiter)
