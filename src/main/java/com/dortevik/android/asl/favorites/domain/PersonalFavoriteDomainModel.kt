/*
 * Identifies a personal favorite by contact id and lookup key, with an optional name.
 */
package com.dortevik.android.asl.favorites.domain

class PersonalFavoriteDomainModel(
    val contactId: Long,
    val lookupKey: String,
    val name: String? = null
) : FavoriteDomainModel
