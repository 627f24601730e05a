/*
 * Adapts a favorites data source of stored extension records to the domain repository by
 * converting models in both directions. Reads turn each stored record into a domain model that
 * keeps only the favorite extension. Writes rebuild stored records from each domain model plus the
 * account and extension passed in. The pair passed in therefore decides which account and
 * extension the written records belong to.
 */
package com.dortevik.android.asl.favorites.data.extension

import com.dortevik.android.asl.favorites.data.FavoritesLocalDataSource
import com.dortevik.android.asl.favorites.data.extension.db.ExtensionFavoriteDbModel
import com.dortevik.android.asl.favorites.domain.ExtensionFavoriteDomainModel
import com.dortevik.android.asl.favorites.domain.FavoritesRepository

class ExtensionFavoriteRepositoryImpl(
    private val localDataSource: FavoritesLocalDataSource<ExtensionFavoriteDbModel>
) : FavoritesRepository<ExtensionFavoriteDomainModel> {

    override suspend fun getAll(account: String, extension: String): List<ExtensionFavoriteDomainModel> =
        toDomainModel(localDataSource.getAll(account, extension))

    override suspend fun remove(
        favoriteDomainModel: ExtensionFavoriteDomainModel,
        account: String,
        extension: String
    ) =
        localDataSource.remove(toDbModel(favoriteDomainModel, account, extension))

    /**
     * The list forms reuse the single-item conversion, so an empty list is passed on as an empty
     * list.
     */
    override suspend fun remove(models: List<ExtensionFavoriteDomainModel>, account: String, extension: String) =
        localDataSource.remove(toDbModel(models, account, extension))

    override suspend fun update(models: List<ExtensionFavoriteDomainModel>, account: String, extension: String) =
        localDataSource.update(toDbModel(models, account, extension))

    private fun toDomainModel(models: List<ExtensionFavoriteDbModel>) =
        models.map { toDomainModel(it) }

    /**
     * Only favoriteExtension is carried over. dbId, account and extension are dropped, so a domain
     * model alone cannot be traced back to its stored row.
     */
    private fun toDomainModel(model: ExtensionFavoriteDbModel) =
        ExtensionFavoriteDomainModel(model.favoriteExtension)

    private fun toDbModel(
        models: List<ExtensionFavoriteDomainModel>,
        account: String,
        extension: String
    ) =
        models.map { toDbModel(it, account, extension) }

    /**
     * dbId keeps its default of -1. For example, favoriteExtension "201" with account "a" and
     * extension "100" becomes (-1, "a", "100", "201").
     */
    private fun toDbModel(
        model: ExtensionFavoriteDomainModel,
        account: String,
        extension: String
    ) =
        ExtensionFavoriteDbModel(account = account,
            extension = extension,
            favoriteExtension = model.favoriteExtension)

}
