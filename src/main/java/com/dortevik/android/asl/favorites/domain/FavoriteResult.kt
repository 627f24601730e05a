/*
 * Pairs favorites resolved to Contact values with favorite models left unresolved; both lists are
 * stored as given, with no copy or check.
 */
package com.dortevik.android.asl.favorites.domain

import com.dortevik.android.asl.models.Contact

class FavoriteResult<T : FavoriteDomainModel, V: Contact>(
    validFavorites: List<V>,
    invalidFavorites: List<T>
) {
    val validFavorites: List<V> = validFavorites
    val invalidFavorites: List<T> = invalidFavorites
}
