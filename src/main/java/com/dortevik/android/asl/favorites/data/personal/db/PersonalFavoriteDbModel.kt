/*
 * Holds one personal favorite row and marks it for SQLite storage in favorite_table under the
 * favorites namespace. Each access to dbModelConverter creates a new PersonalFavoriteConverter.
 */
package com.dortevik.android.asl.favorites.data.personal.db

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

data class PersonalFavoriteDbModel(
    val dbId: Int = 0,
    val lookupKey: String,
    val contactId: Long = 0L,
    val name: String? = null,
    val accountLogin: String,
    val extension: String
) : ModelInterface {
    override val storageType: ModelStorageType get() = ModelStorageType.SQLITE_DB
    override val namespace: String get() = "favorites"
    override val dbTable: String get() = "favorite_table"
    override val dbModelConverter: IDbModelConverter get() {
        return PersonalFavoriteConverter()
    }

    /**
     * The storage id is the database row id.
     */
    override val id: Int get() = dbId

    companion object {
        /**
         * Has id -1 and blank strings. The converter returns it for a null cursor, and getAll
         * passes it as the query model.
         */
        fun createEmptyModel() = PersonalFavoriteDbModel(
            -1,
            "",
            0L,
            null,
            "",
            ""
        )
    }
}
