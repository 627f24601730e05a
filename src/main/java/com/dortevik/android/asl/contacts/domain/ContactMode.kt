/*
 * Lists the contact modes and parses a mode from its exact constant name.
 */
package com.dortevik.android.asl.contacts.domain

enum class ContactMode {
    DEFAULT,
    FAXES,
    FAVOURITES,
    BUSINESS,
    BULK,
    CALL_ROUTER,
    CALL_ROUTER_VOICEMAIL;

    companion object {
        fun fromString(value: String): ContactMode? {
            // Case-sensitive match; unknown names give null.
            return values().find { it.name == value }
        }
    }
}
