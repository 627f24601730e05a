/*
 * Lets callers read contacts from any state: a ready state gives its list, and NotInitialised
 * gives an empty list.
 */
@file:JvmName("BusinessContactsStateKt")

package com.dortevik.android.asl.contacts.domain.business

import com.dortevik.android.asl.models.Contact

fun BusinessContactsState.getContacts(): List<Contact.Business> = when (this) {
    is BusinessContactsState.ContactsReady -> contacts
    is BusinessContactsState.NotInitialised -> emptyList()
}
