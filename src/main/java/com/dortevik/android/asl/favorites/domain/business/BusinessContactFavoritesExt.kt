/*
 * Converts between business contacts and their stored favorite records, which keep only a contact
 * id. The reverse step splits stored records into contacts that still exist and records with no
 * matching contact, for the controller to emit or delete.
 */
package com.dortevik.android.asl.favorites.domain.business

import com.dortevik.android.asl.favorites.domain.BusinessContactFavoriteDomainModel
import com.dortevik.android.asl.favorites.domain.FavoriteResult
import com.dortevik.android.asl.models.Contact

internal fun List<Contact.Business>.toFavoriteDomainModel() = map {
    // A contact without an id maps to the fixed id "Unknown".
    BusinessContactFavoriteDomainModel(contactId = it.contactId ?: "Unknown")
}

internal fun List<BusinessContactFavoriteDomainModel>.associateWithContacts(
    businessContacts: List<Contact.Business>
): FavoriteResult<BusinessContactFavoriteDomainModel, Contact.Business> {
    val validFavorites = mutableListOf<Contact.Business>()
    val invalidFavorites = mutableListOf<BusinessContactFavoriteDomainModel>()
    forEach { favorite ->
        val validFavorite = businessContacts.find { favorite.contactId == it.contactId }
        validFavorite?.let {
            validFavorites.add(it)
        } ?: invalidFavorites.add(favorite)
    }
    return FavoriteResult(validFavorites = validFavorites, invalidFavorites = invalidFavorites)
}
