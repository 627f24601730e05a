/*
 * Wraps an extension string as a favorite; as a plain class, it compares by reference.
 */
package com.dortevik.android.asl.favorites.domain

class ExtensionFavoriteDomainModel(val favoriteExtension: String) : FavoriteDomainModel
