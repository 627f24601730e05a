/*
 * Reads, deletes and stores personal favorites through the model storage manager, which is looked
 * up anew from the service-manager singleton on each use. getAll asks storage for records matching
 * the account login and extension, passing an empty model with the filter. It returns an empty
 * list if any entry has another type. Removal and update copy the typed list into an ArrayList of
 * ModelInterface before handing it over.
 */
package com.dortevik.android.asl.favorites.data.personal

import com.dortevik.android.asl.favorites.data.FavoritesLocalDataSource
import com.dortevik.android.asl.favorites.data.personal.db.PersonalFavoriteDbModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.ModelInterface

class PersonalFavoritesLocalDataSourceImpl : FavoritesLocalDataSource<PersonalFavoriteDbModel> {

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val storageManager: ModelStorageManager
        get() = serviceManager.getManager("model_storage") as ModelStorageManager

    override suspend fun getAll(accountLogin: String, accountExtension: String): List<PersonalFavoriteDbModel> {
        // Keys match the column names that PersonalFavoriteConverter writes.
        val params = mapOf(
            "account_number" to accountLogin,
            "account_extension" to accountExtension
        )

        val collection = storageManager.getCollectionFiltered(PersonalFavoriteDbModel.createEmptyModel(), params)
        // The stored collection is returned only when every entry is a personal favorite
        @Suppress("UNCHECKED_CAST")
        return (collection.takeIf { list -> list.all { it is PersonalFavoriteDbModel } } as List<PersonalFavoriteDbModel>?)
            ?: emptyList()
    }

    override suspend fun remove(model: PersonalFavoriteDbModel) {
        storageManager.deleteData(model)
    }

    override suspend fun remove(models: List<PersonalFavoriteDbModel>) {
        // A copy is needed because a List of PersonalFavoriteDbModel is not an ArrayList of
        // ModelInterface.
        storageManager.deleteModels(ArrayList<ModelInterface>(models))
    }

    override suspend fun update(models: List<PersonalFavoriteDbModel>) {
        storageManager.storeData(ArrayList<ModelInterface>(models))
    }
}
