/*
 * Plain holder for incoming-call details; instances compare by identity, not content.
 */
package com.dortevik.android.asl.sip.models

class IncomingCallParams(
    val inceptionNumber: String,
    val remoteName: String?,
    val distinctiveRingtoneUrl: String?
)
