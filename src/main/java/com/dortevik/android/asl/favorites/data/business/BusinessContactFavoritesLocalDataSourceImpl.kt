/*
 * Backs business-contact favorites with the shared model storage manager. getAll filters stored
 * rows by account login and extension, using an empty model as the type template, and returns them
 * only if all results have the favorite model type; remove and update hand copies of the lists to
 * the storage manager.
 */
package com.dortevik.android.asl.favorites.data.business

import android.util.Log
import com.dortevik.android.asl.favorites.data.FavoritesLocalDataSource
import com.dortevik.android.asl.favorites.data.business.db.BusinessContactFavoriteDbModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager

private const val TAG = "BusinessContactFavoritesLocalDataSourceImpl"

class BusinessContactFavoritesLocalDataSourceImpl :
    FavoritesLocalDataSource<BusinessContactFavoriteDbModel> {

    /**
     * Looked up on every access rather than cached, so each call goes to whatever instance
     * ServiceManager returns at that moment.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val storageManager: ModelStorageManager
        get() = serviceManager.getManager("model_storage") as ModelStorageManager

    override suspend fun getAll(accountLogin: String, accountExtension: String): List<BusinessContactFavoriteDbModel> {

        val where = hashMapOf<String, String>()
        where["account_number"] = accountLogin
        where["account_extension"] = accountExtension
        val collection = storageManager.getCollectionFiltered(BusinessContactFavoriteDbModel.createEmptyModel(), where)

        // Only hand out the result when every stored item has the expected type
        return if (collection.all { it is BusinessContactFavoriteDbModel }) {
            collection.map { it as BusinessContactFavoriteDbModel }
        }
        else {
            // One mismatched item discards the whole result; an empty collection passes the check
            // and yields an empty list.
            emptyList()
        }

    }

    override suspend fun remove(model: BusinessContactFavoriteDbModel) {
        Log.d(TAG, "remove $model")
        storageManager.deleteData(model)
    }

    override suspend fun remove(models: List<BusinessContactFavoriteDbModel>) {
        Log.d(TAG, "remove $models")
        storageManager.deleteModels(ArrayList(models))
    }

    override suspend fun update(models: List<BusinessContactFavoriteDbModel>) {
        storageManager.storeData(ArrayList(models))
    }
}
