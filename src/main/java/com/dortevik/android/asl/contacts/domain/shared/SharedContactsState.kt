package com.dortevik.android.asl.contacts.domain.shared

import com.dortevik.android.asl.models.Contact

/**
 * State of shared contacts:
 * 1) Shared contacts are not initialized yet, that means [NotInitialised] state.
 * 2) Shared contacts are available, hence [SharedContactsReady] state.
 */
sealed class SharedContactsState {
    /**
     * Initial state, and the one set again by onCleared.
     */
    object NotInitialised : SharedContactsState()
    /**
     * The list exactly as the manager prepared it, already sorted by sortKey.
     */
    class SharedContactsReady(val sharedContacts: List<Contact.Shared>) : SharedContactsState()
}

/**
 * Not-initialised state yields an empty list, never null or an error.
 */
fun SharedContactsState.getContacts(): List<Contact.Shared> {
    return when(this){
        is SharedContactsState.SharedContactsReady -> this.sharedContacts
        SharedContactsState.NotInitialised -> listOf()
    }
}
