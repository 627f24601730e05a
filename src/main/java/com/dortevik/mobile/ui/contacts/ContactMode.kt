/*
 * Lists the contact screen modes; fromString turns a stored enum name back into its mode.
 */
package com.dortevik.mobile.ui.contacts

enum class ContactMode {
    DEFAULT,
    FAXES,
    FAVOURITES,
    BUSINESS,
    BULK,
    CALL_ROUTER,
    CALL_ROUTER_VOICEMAIL;

    companion object {
        /**
         * Exact, case-sensitive match; unknown text yields null instead of throwing as valueOf
         * would.
         */
        fun fromString(value: String): ContactMode? {
            for (mode in values())
                if (mode.name == value)
                    return mode
            return null
        }
    }
}
