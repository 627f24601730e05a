/*
 * SQLite row model for a dynamic number tied to an account login. It reports its storage type,
 * namespace, table name and converter through ModelInterface. A new model with no stored id is
 * marked by an id of -1.
 */
package com.dortevik.android.asl.dynamicnumbers.data.models

import com.dortevik.android.asl.dynamicnumbers.data.source.local.DynamicNumbersDbConverter
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

/**
 * As a data class, equality includes dbId, so a model that has a stored id never equals an
 * otherwise identical unsaved one.
 */
data class DynamicNumberDbModel(
    val dbId: Int = INVALID_DB_ID,
    val accountLogin: String,
    val numberId: String,
    val number: String
) : ModelInterface {
    override val storageType: ModelStorageType
        get() = ModelStorageType.SQLITE_DB
    override val namespace: String
        get() = DYNAMIC_NUMBERS_NAMESPACE
    override val dbTable: String
        get() = "dynamic_numbers_table"
    /**
     * Each read creates a new DynamicNumbersDbConverter, so no converter instance is shared
     * between reads.
     */
    override val dbModelConverter: IDbModelConverter
        get() = DynamicNumbersDbConverter()

    override val id: Int get() {
        return dbId
    }

    companion object {
        private const val DYNAMIC_NUMBERS_NAMESPACE = "DynamicPhoneNumbers"
        private const val INVALID_DB_ID = -1
        /**
         * Leaves dbId at INVALID_DB_ID; with no arguments, every text field is empty.
         */
        fun createEmptyModel(
            accountLogin: String = "",
            numberId: String = "",
            number: String = ""
        ): DynamicNumberDbModel {
            return DynamicNumberDbModel(
                accountLogin = accountLogin,
                numberId = numberId,
                number = number
            )
        }
    }
}
