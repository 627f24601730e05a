/*
 * Infix helper that filters a contact list against a favorites list.
 */
package com.dortevik.android.asl.favorites.domain

import com.dortevik.android.asl.models.Contact

infix fun <T : Contact> List<T>.notInFavorites(favoritesList: List<T>): List<T> {
    // minus drops every element equal to one in favoritesList and keeps the order, so [a,b,a,c]
    // notInFavorites [a] gives [b,c].
    return this.minus(favoritesList)
}
