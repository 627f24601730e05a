/*
 * Carries a ContactMode through a Bundle by enum name; reading gives null if absent or
 * unrecognised.
 */
package com.dortevik.mobile.ui.contacts

import android.os.Bundle

const val CONTACT_MODE_EXTRA = "contact_mode_extra"

fun Bundle.getContactMode(): ContactMode? =
    getString(CONTACT_MODE_EXTRA)?.let(ContactMode.Companion::fromString)

fun ContactMode.toBundle(): Bundle = Bundle().apply {
    putString(CONTACT_MODE_EXTRA, name)
}
