/*
 * Pairs an in-call presence state with a phone and an optional name.
 */
package com.dortevik.android.asl.models.webapi

data class KazooExtensionInCallPresence(
    val inCallPresence: InCallPresence,
    val phone: String,
    val name: String? = null
)
