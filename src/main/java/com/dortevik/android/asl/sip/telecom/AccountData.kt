/*
 * Account identity handed to TelecomCallManager when creating connections and placing calls.
 */
package com.dortevik.android.asl.sip.telecom

data class AccountData(
    val phoneAddress: String,
    val displayName: String,
    val sipName: String
)
