/*
 * Reads and writes shared favorite rows through the model storage manager, which is looked up from
 * the service manager on every access. Reads filter on the account number and extension columns.
 * Deletes and stores pass the models straight through as new ArrayList copies.
 */
package com.dortevik.android.asl.favorites.data.shared

import com.dortevik.android.asl.favorites.data.FavoritesLocalDataSource
import com.dortevik.android.asl.favorites.data.shared.db.SharedFavoriteDbModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager

class SharedFavoritesLocalDataSourceImpl : FavoritesLocalDataSource<SharedFavoriteDbModel> {

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    /**
     * This cast throws if the manager registered under this key is of another type.
     */
    private val storageManager: ModelStorageManager
        get() = serviceManager.getManager("model_storage") as ModelStorageManager

    override suspend fun getAll(accountLogin: String, accountExtension: String): List<SharedFavoriteDbModel> {
        // The keys are the column names that the converter writes.
        val filter = mapOf(
            "account_number" to accountLogin,
            "account_extension" to accountExtension
        )
        // The collection is only used when every entry is a shared favorite
        val models = storageManager.getCollectionFiltered(
            SharedFavoriteDbModel.createEmptyModel(),
            filter
        ).takeIf { collection -> collection.all { model -> model is SharedFavoriteDbModel } }
        // A null collection, or one holding any other model type, gives an empty list rather than
        // a partial one.
        return models?.filterIsInstance<SharedFavoriteDbModel>() ?: emptyList()
    }

    override suspend fun remove(model: SharedFavoriteDbModel) {
        storageManager.deleteData(model)
    }

    override suspend fun remove(models: List<SharedFavoriteDbModel>) {
        storageManager.deleteModels(ArrayList(models))
    }

    override suspend fun update(models: List<SharedFavoriteDbModel>) {
        storageManager.storeData(ArrayList(models))
    }
}
