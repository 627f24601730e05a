/*
 * Suspend contract for a favorites store: read an account's models, delete one or many, and store
 * a batch.
 */
package com.dortevik.android.asl.favorites.data

import com.dortevik.android.asl.models.ModelInterface

interface FavoritesLocalDataSource<T : ModelInterface> {

    suspend fun getAll(accountLogin: String, accountExtension: String): List<T>
    suspend fun remove(model: T)
    suspend fun remove(models: List<T>)
    suspend fun update(models: List<T>)
}
