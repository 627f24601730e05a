/*
 * Converts personal contacts into the favorite models that the repository stores.
 */
package com.dortevik.android.asl.favorites.domain.personal

import com.dortevik.android.asl.favorites.domain.PersonalFavoriteDomainModel
import com.dortevik.android.asl.models.Contact

/**
 * Produces one model per contact, in input order.
 */
internal fun List<Contact.Personal>.toFavoriteDomainModel(): List<PersonalFavoriteDomainModel> =
    map { PersonalFavoriteDomainModel(contactId = it.contactId, lookupKey = it.lookUpKey, name = it.name) }
