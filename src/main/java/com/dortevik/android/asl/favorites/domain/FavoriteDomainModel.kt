/*
 * Sealed marker type; its implementors must share this module and package, so when checks over it
 * can be exhaustive.
 */
package com.dortevik.android.asl.favorites.domain

sealed interface FavoriteDomainModel
