/*
 * Describes one extension favorite record and tells the storage layer how to keep it. It is stored
 * in SQLite in extension_favorite_table and converted by ExtensionFavoriteConverter. dbId defaults
 * to -1 when no row id is known, and id exposes that value.
 */
package com.dortevik.android.asl.favorites.data.extension.db

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

data class ExtensionFavoriteDbModel(
    val dbId: Int = INVALID_DB_ID,
    val account: String,
    val extension: String,
    val favoriteExtension: String
) : ModelInterface {

    override val storageType get() = ModelStorageType.SQLITE_DB

    override val namespace: String get() = EXTENSION_FAVORITE_NAMESPACE

    override val dbTable: String get() = "extension_favorite_table"

    /**
     * Each access creates a new converter instance.
     */
    override val dbModelConverter: IDbModelConverter get() = ExtensionFavoriteConverter()

    override val id: Int get() = dbId

    companion object {
        private const val EXTENSION_FAVORITE_NAMESPACE = "ExtensionFavoriteDbModel"
        private const val INVALID_DB_ID = -1

        /**
         * Builds a record whose fields default to blank and whose dbId is -1. The data source
         * passes it as the template for filtered queries.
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
