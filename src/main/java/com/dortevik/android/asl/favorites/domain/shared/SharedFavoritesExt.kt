/*
 * Converts shared contacts into stored favorite models and splits stored favorites into those that
 * still match a current contact and those that do not. A favorite matches a contact when the names
 * are equal and both number lists have the same size. Every number in each list must also have an
 * equivalent, by `ContactUtils.compareNumbers`, in the other list.
 */
package com.dortevik.android.asl.favorites.domain.shared

import com.dortevik.android.asl.favorites.domain.FavoriteResult
import com.dortevik.android.asl.favorites.domain.SharedFavoriteDomainModel
import com.dortevik.android.asl.models.Contact.Shared
import com.dortevik.android.asl.utils.ContactUtils

/**
 * Only name and numbers are kept, so matching later relies on these two fields alone.
 */
fun List<Shared>.toFavoriteDomainModel() = map {
    SharedFavoriteDomainModel(
        name = it.name,
        numbers = it.numbers
    )
}

fun List<SharedFavoriteDomainModel>.associateWithContacts(
    sharedContacts: List<Shared>
): FavoriteResult<SharedFavoriteDomainModel, Shared> {
    val validContacts = mutableListOf<Shared>()
    val invalidFavorites = mutableListOf<SharedFavoriteDomainModel>()

    // Each favorite maps to at most one contact, the first match. The valid list follows the
    // favorites' order, and two identical favorites yield the same contact twice.
    forEach { domainModel ->
        val contact = sharedContacts.associatedWith(domainModel)
        if (contact == null) {
            invalidFavorites.add(domainModel)
        } else {
            validContacts.add(contact)
        }
    }

    return FavoriteResult(validContacts, invalidFavorites)
}

private fun List<Shared>.associatedWith(domainModel: SharedFavoriteDomainModel): Shared? {
    return firstOrNull { domainModel.isAssociated(it) }
}

private fun SharedFavoriteDomainModel.isAssociated(contact: Shared): Boolean {
    // Names compare with String equality, so they must match exactly, case included.
    return name == contact.name && compareNumbers(contact.numbers, this.numbers)
}

private fun compareNumbers(
    firstNumbers: List<String>,
    secondNumbers: List<String>
): Boolean {
    // The size check comes first, so ["1"] against ["1","1"] is false even though every number
    // finds a match.
    if (firstNumbers.size != secondNumbers.size) return false

    // Each list is checked against the other, so ["a","a"] and ["a","b"] count as different.
    firstNumbers.forEach { firstItem ->
        // if there are no same number in second's list then consider numbers as different
        if (secondNumbers.none { secondItem -> ContactUtils.compareNumbers(firstItem, secondItem) }) {
            return false
        }
    }
    secondNumbers.forEach { secondItem ->
        if (firstNumbers.none { firstItem -> ContactUtils.compareNumbers(firstItem, secondItem) }) {
            return false
        }
    }

    return true
}
