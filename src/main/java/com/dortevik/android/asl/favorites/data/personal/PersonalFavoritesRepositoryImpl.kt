/*
 * Maps personal favorites between domain and database form on top of the local data source. Reads
 * turn each stored row into a domain model holding contact id, lookup key and name, and drop the
 * db id, account and extension. Writes and removals attach the caller's account and extension to
 * each domain model before passing it down. Account and extension therefore scope every call.
 */
package com.dortevik.android.asl.favorites.data.personal

import com.dortevik.android.asl.favorites.data.FavoritesLocalDataSource
import com.dortevik.android.asl.favorites.data.personal.db.PersonalFavoriteDbModel
import com.dortevik.android.asl.favorites.domain.FavoritesRepository
import com.dortevik.android.asl.favorites.domain.PersonalFavoriteDomainModel

class PersonalFavoritesRepositoryImpl(private val favoritesLocalDataSource: FavoritesLocalDataSource<PersonalFavoriteDbModel>) :
    FavoritesRepository<PersonalFavoriteDomainModel> {

    override suspend fun getAll(account: String, extension: String): List<PersonalFavoriteDomainModel> {
        return favoritesLocalDataSource.getAll(account, extension).toDomainModel()
    }

    override suspend fun remove(models: List<PersonalFavoriteDomainModel>, account: String, extension: String) {
        favoritesLocalDataSource.remove(models.toDbModel(account, extension))
    }

    override suspend fun update(models: List<PersonalFavoriteDomainModel>, account: String, extension: String) {
        favoritesLocalDataSource.update(models.toDbModel(account, extension))
    }

    /**
     * The single-model variant converts and removes just one favorite.
     */
    override suspend fun remove(extensionFavoriteDomainModel: PersonalFavoriteDomainModel, account: String, extension: String) {
        favoritesLocalDataSource.remove(extensionFavoriteDomainModel.toDbModel(account, extension))
    }

    private fun List<PersonalFavoriteDbModel>.toDomainModel(): List<PersonalFavoriteDomainModel> {
        return map { it.toDomainModel() }
    }

    private fun PersonalFavoriteDbModel.toDomainModel(): PersonalFavoriteDomainModel {
        // Argument order is contact id first, then lookup key, which differs from the database
        // constructor.
        return PersonalFavoriteDomainModel(contactId, lookupKey, name)
    }

    private fun List<PersonalFavoriteDomainModel>.toDbModel(account: String, extension: String): List<PersonalFavoriteDbModel> {
        return map { it.toDbModel(account, extension) }
    }

    private fun PersonalFavoriteDomainModel.toDbModel(account: String, extension: String): PersonalFavoriteDbModel {
        // The db id is set to 0 because the converter's where clause matches on account, lookup
        // key, contact id and extension, not on the id.
        return PersonalFavoriteDbModel(0, lookupKey, contactId, name, account, extension)
    }
}
