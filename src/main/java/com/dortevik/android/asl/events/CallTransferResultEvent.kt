/*
 * Data class event holding a call id, a transfer flag and a status text, compared by value.
 */
package com.dortevik.android.asl.events

data class CallTransferResultEvent(val callId: String, val transferred: Boolean, val status: String)
