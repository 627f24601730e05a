package com.dortevik.android.asl.favorites.domain

/**
 * Each implementation stores one favorite kind, keyed by account and extension.
 */
interface FavoritesRepository<T : FavoriteDomainModel> {

    /**
     * method return all favorites of specific type
     */
    suspend fun getAll(account: String, extension: String): List<T>

    /**
     * method updates the given favorites
     */
    suspend fun update(models: List<T>, account: String, extension: String)

    /**
     * method removes the given favorites
     */
    suspend fun remove(models: List<T>, account: String, extension: String)

    /**
     * Single-model form of the list remove.
     */
    suspend fun remove(favoriteDomainModel: T, account: String, extension: String)
}
