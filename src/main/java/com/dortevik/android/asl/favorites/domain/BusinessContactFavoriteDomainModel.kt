/*
 * Data class that wraps a contact id as a favorite, so two instances are equal when their
 * contactId matches.
 */
package com.dortevik.android.asl.favorites.domain

data class BusinessContactFavoriteDomainModel(val contactId: String): FavoriteDomainModel
