/*
 * Immutable stored form of a business-contact favorite, tied to one account and extension, that
 * reports SQLite storage, its table name and a fresh converter to the storage layer.
 */
package com.dortevik.android.asl.favorites.data.business.db

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

/**
 *  BusinessContactFavoriteDbModel represents a favorite business contact stored in the local database.
 */

data class BusinessContactFavoriteDbModel(
    val dbId: Int = INVALID_DB_ID,
    val account: String,
    val extension: String,
    val contactId: String
) : ModelInterface {

    companion object {
        private const val BUSINESS_CONTACT_FAVORITE_NAMESPACE = "BusinessContactFavoriteDbModel"

        private const val INVALID_DB_ID = -1

        /**
         * All defaults are empty strings, giving a template model for filtered queries; the
         * converter also uses it for rows it reads.
         */
        fun createEmptyModel(
            login: String = "",
            extension: String = "",
            contactId: String = ""
        ): BusinessContactFavoriteDbModel {
            return BusinessContactFavoriteDbModel(INVALID_DB_ID, login, extension, contactId)
        }
    }

    override val storageType: ModelStorageType get() {
        return ModelStorageType.SQLITE_DB
    }

    override val namespace: String get() {
        return BUSINESS_CONTACT_FAVORITE_NAMESPACE
    }

    override val dbTable: String get() {
        return BusinessContactFavoriteTable.TABLE_NAME
    }

    override val id: Int get() {
        return dbId
    }

    /**
     * Returns a new converter on each access; the converter holds no state.
     */
    override val dbModelConverter: IDbModelConverter get() {
        return BusinessContactFavoriteConverter()
    }

}
