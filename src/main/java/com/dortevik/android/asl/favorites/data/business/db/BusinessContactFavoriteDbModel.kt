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

        /**
         * Marks a model with no known row id; rows read back through the converter also keep it.
         */
        private const val INVALID_DB_ID = -1

        /**
         * The defaults give a blank model, used as a table and converter selector when querying.
         */
        fun createEmptyModel(
            login: String = "",
            extension: String = "",
            contactId: String = ""
        ): BusinessContactFavoriteDbModel {
            return BusinessContactFavoriteDbModel(INVALID_DB_ID, login, extension, contactId)
        }
    }

    override fun getStorageType(): ModelStorageType {
        return ModelStorageType.SQLITE_DB
    }

    override fun getNamespace(): String {
        return BUSINESS_CONTACT_FAVORITE_NAMESPACE
    }

    override fun getDbTable(): String {
        return BusinessContactFavoriteTable.TABLE_NAME
    }

    override fun getId(): Int {
        return dbId
    }

    override fun getDbModelConverter(): IDbModelConverter {
        // A new, stateless converter is returned on each call.
        return BusinessContactFavoriteConverter()
    }

}
