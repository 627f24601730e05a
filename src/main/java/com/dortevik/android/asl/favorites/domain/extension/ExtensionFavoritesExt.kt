/*
 * Maps between extension contacts and stored favorite models by extension number, and splits
 * stored favorites into those that still match a contact and those that do not.
 */
package com.dortevik.android.asl.favorites.domain.extension

import com.dortevik.android.asl.contacts.domain.extension.toNumberMap
import com.dortevik.android.asl.favorites.domain.ExtensionFavoriteDomainModel
import com.dortevik.android.asl.favorites.domain.FavoriteResult
import com.dortevik.android.asl.models.Contact

fun List<Contact.Extension>.toFavoriteDomainModel() =
    map { ExtensionFavoriteDomainModel(it.extension) }

fun List<ExtensionFavoriteDomainModel>.associateWithContacts(extensionContacts: List<Contact.Extension>): FavoriteResult<ExtensionFavoriteDomainModel, Contact.Extension> {
    val numberContactsMap = extensionContacts.toNumberMap()

    val validFavorites = mutableListOf<Contact.Extension>()
    val invalidFavorites = mutableListOf<ExtensionFavoriteDomainModel>()
    this.forEach { favorite ->
        val contact = numberContactsMap[favorite.favoriteExtension]
        if (contact == null) {
            invalidFavorites.add(favorite)
            return@forEach
        }

        validFavorites.add(contact)
    }

    return FavoriteResult(validFavorites, invalidFavorites)

}
