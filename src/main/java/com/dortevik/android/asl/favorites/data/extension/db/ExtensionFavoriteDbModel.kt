package com.dortevik.android.asl.favorites.data.extension.db

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

/**
 * dbId defaults to -1, which is what getId reports for models built without a database id.
 */
data class ExtensionFavoriteDbModel(
    val dbId: Int = INVALID_DB_ID,
    val account: String,
    val extension: String,
    val favoriteExtension: String
) : ModelInterface {

    override fun getStorageType() = ModelStorageType.SQLITE_DB

    override fun getNamespace(): String = EXTENSION_FAVORITE_NAMESPACE

    override fun getDbTable(): String = "extension_favorite_table"

    override fun getDbModelConverter(): IDbModelConverter = ExtensionFavoriteConverter()

    override fun getId(): Int = dbId

    companion object {
        private const val EXTENSION_FAVORITE_NAMESPACE = "ExtensionFavoriteDbModel"
        private const val INVALID_DB_ID = -1

        /**
         * The defaults let a model be built with no real key values, as getAll does for its query.
         */
        fun createEmptyModel(
            login: String = "",
            extension: String = "",
            favoriteExt: String = ""
        ): ExtensionFavoriteDbModel {
            return ExtensionFavoriteDbModel(account = login,
                extension = extension,
                favoriteExtension = favoriteExt)
        }
    }
}
