/*
 * Tracks whether the extension list has loaded. getExtensions yields an empty list before that, so
 * callers need not branch on the state.
 */
package com.dortevik.android.asl.contacts.domain.extension

import com.dortevik.android.asl.models.Contact

sealed class ExtensionContactsState {
    object NotInitialised : ExtensionContactsState()
    class ExtensionsReady(val extensions: List<Contact.Extension>) :
        ExtensionContactsState()
}

fun ExtensionContactsState.getExtensions(): List<Contact.Extension> =
    when (this) {
        is ExtensionContactsState.NotInitialised -> emptyList()
        is ExtensionContactsState.ExtensionsReady -> extensions
    }
