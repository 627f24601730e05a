package com.dortevik.android.asl.contacts.domain.shared

import com.dortevik.android.asl.models.Contact

/**
 * Not-initialised state yields an empty list, never null or an error.
 */
fun SharedContactsState.getContacts(): List<Contact.Shared> {
    return when(this){
        is SharedContactsState.SharedContactsReady -> this.sharedContacts
        SharedContactsState.NotInitialised -> listOf()
    }
}
