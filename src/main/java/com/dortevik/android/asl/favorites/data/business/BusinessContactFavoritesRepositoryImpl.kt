/*
 * Adapts the favorites local data source to domain models. Reads map each stored row to a domain
 * model that holds only the contact id. Writes and deletes rebuild stored models from the domain
 * model plus the caller's account and extension, so the same domain model can target different
 * accounts.
 */
package com.dortevik.android.asl.favorites.data.business

import com.dortevik.android.asl.favorites.data.FavoritesLocalDataSource
import com.dortevik.android.asl.favorites.data.business.db.BusinessContactFavoriteDbModel
import com.dortevik.android.asl.favorites.domain.BusinessContactFavoriteDomainModel
import com.dortevik.android.asl.favorites.domain.FavoritesRepository

class BusinessContactFavoritesRepositoryImpl(private val favoritesLocalDataSource: FavoritesLocalDataSource<BusinessContactFavoriteDbModel>) :
    FavoritesRepository<BusinessContactFavoriteDomainModel> {

    override suspend fun getAll(
        account: String,
        extension: String
    ): List<BusinessContactFavoriteDomainModel> {
        // Account and extension act only as the filter here; the returned domain models do not
        // carry them.
        return favoritesLocalDataSource.getAll(account, extension).toDomainModel()
    }

    override suspend fun remove(model: BusinessContactFavoriteDomainModel, account: String, extension: String) {
        favoritesLocalDataSource.remove(model.toDbModel(account, extension))
    }

    override suspend fun remove(
        models: List<BusinessContactFavoriteDomainModel>, account: String, extension: String
    ) {
        return favoritesLocalDataSource.remove(models.toDbModel(account, extension))
    }

    override suspend fun update(
        models: List<BusinessContactFavoriteDomainModel>, account: String, extension: String
    ) {
        favoritesLocalDataSource.update(models.toDbModel(account, extension))
    }

    // toDomain
    private fun List<BusinessContactFavoriteDbModel>.toDomainModel(): List<BusinessContactFavoriteDomainModel> =
        map { it.toDomainModel() }

    /**
     * The row's dbId is dropped, so a domain model cannot point back to a specific row.
     */
    private fun BusinessContactFavoriteDbModel.toDomainModel(): BusinessContactFavoriteDomainModel =
        BusinessContactFavoriteDomainModel(this.contactId)

    // toDb
    private fun List<BusinessContactFavoriteDomainModel>.toDbModel(
        account: String,
        extension: String
    ): List<BusinessContactFavoriteDbModel> =
        map { it.toDbModel(account, extension) }

    /**
     * dbId is left at its default, so the built model identifies its row by account, extension and
     * contact id; the converter's where clause matches on exactly those three.
     */
    private fun BusinessContactFavoriteDomainModel.toDbModel(
        account: String,
        extension: String
    ): BusinessContactFavoriteDbModel =
        BusinessContactFavoriteDbModel(
            account = account,
            extension = extension,
            contactId = contactId
        )
}
