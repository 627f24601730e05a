/*
 * A shared favorite given by name and numbers; as a data class it compares by value.
 */
package com.dortevik.android.asl.favorites.domain

data class SharedFavoriteDomainModel (
    val name: String,
    val numbers: List<String>
) : FavoriteDomainModel
