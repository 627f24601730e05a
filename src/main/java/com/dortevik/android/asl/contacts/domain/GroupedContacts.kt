package com.dortevik.android.asl.contacts.domain

import com.dortevik.android.asl.models.Contact

/**
 * Every group defaults to empty, so callers pass only the groups they have.
 */
class GroupedContacts(
    val personal: List<Contact.Personal> = emptyList(),
    val extensions: List<Contact.Extension> = emptyList(),
    val shared: List<Contact.Shared> = emptyList(),
    val business: List<Contact.Business> = emptyList()
)
