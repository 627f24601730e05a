/*
 * Describes a shared favorite row for the storage layer: it is stored in SQLite under a fixed
 * table and namespace and converted by SharedFavoriteConverter. The numbers field holds the joined
 * list as one comma-separated string.
 */
package com.dortevik.android.asl.favorites.data.shared.db

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

/**
 * The id defaults to -1 unless one is given.
 */
data class SharedFavoriteDbModel(
    val dbId: Int = INVALID_DB_ID,
    val account: String,
    val extension: String,
    val name: String,
    val numbers: String
) : ModelInterface {

    override val storageType get() = ModelStorageType.SQLITE_DB

    override val namespace: String get() = SHARED_FAVORITE_NAMESPACE

    override val dbTable: String get() = "shared_favorite_table"

    /**
     * Each access returns a new converter, which is fine because the converter holds no state.
     */
    override val dbModelConverter: IDbModelConverter get() = SharedFavoriteConverter()

    override val id: Int get() = dbId

    companion object {

        /**
         * All fields default to blank, which gives the query template used by the data source.
         */
        fun createEmptyModel(
            login: String = "",
            extension: String = "",
            name: String = "",
            numbers: String = ""
        ): SharedFavoriteDbModel {
            return SharedFavoriteDbModel(account = login, extension = extension, name = name, numbers = numbers)
        }

        private const val INVALID_DB_ID = -1

        private const val SHARED_FAVORITE_NAMESPACE = "SharedFavoriteDbModel"
    }
}
