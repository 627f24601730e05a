/*
 * Serves extension favorite records from the model storage manager, which is looked up by name
 * through the service manager singleton. Reads filter stored records by account login and
 * extension. Writes and list removals copy the list into an ArrayList before handing it to
 * storage.
 */
package com.dortevik.android.asl.favorites.data.extension

import com.dortevik.android.asl.favorites.data.FavoritesLocalDataSource
import com.dortevik.android.asl.favorites.data.extension.db.ExtensionFavoriteDbModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager

class ExtensionFavoritesLocalDataSourceImpl : FavoritesLocalDataSource<ExtensionFavoriteDbModel> {

    /**
     * Both getters run their lookup again on every access instead of caching the result.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val storageManager: ModelStorageManager
        get() =
            serviceManager.getManager("model_storage") as ModelStorageManager

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAll(accountLogin: String, accountExtension: String): List<ExtensionFavoriteDbModel> {
        // The empty template gives the kind of record to query, and argumentsMap gives the filter.
        // Its keys are the same column names that ExtensionFavoriteConverter reads and writes.
        val emptyModel = ExtensionFavoriteDbModel.createEmptyModel()
        val argumentsMap =
            mapOf(
                "account_number" to accountLogin,
                "account_extension" to accountExtension
            )
        val dbModels = storageManager.getCollectionFiltered(emptyModel, argumentsMap)
        // If any returned item has another type, the whole result is dropped and an empty list is
        // returned. An empty result passes the check.
        return if (dbModels.all { it is ExtensionFavoriteDbModel }) dbModels as List<ExtensionFavoriteDbModel> else emptyList()
    }

    override suspend fun remove(model: ExtensionFavoriteDbModel) {
        storageManager.deleteData(model)
    }

    override suspend fun remove(models: List<ExtensionFavoriteDbModel>) =
        storageManager.deleteModels(ArrayList(models))

    override suspend fun update(models: List<ExtensionFavoriteDbModel>) {
        storageManager.storeData(ArrayList(models))
    }
}
