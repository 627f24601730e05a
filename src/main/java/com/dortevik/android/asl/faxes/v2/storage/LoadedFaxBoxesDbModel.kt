/*
 * Models one row of the loaded fax boxes SQLite table, tying an account login, extension and fax
 * box id to the table name, namespace and converter that storage code reads from the
 * ModelInterface properties.
 */
package com.dortevik.android.asl.faxes.v2.storage

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

data class LoadedFaxBoxesDbModel internal constructor(val dbId: Int,
                                                      val accountLogin: String,
                                                      val extension: String,
                                                      val faxBoxId: String) : ModelInterface {

    override val storageType: ModelStorageType get() = ModelStorageType.SQLITE_DB

    override val namespace: String get() = "loadedFaxBoxes"

    override val dbTable: String get() = LoadedFaxBoxesTable.TABLE_NAME

    /**
     * A new converter instance is created each time this property is read.
     */
    override val dbModelConverter: IDbModelConverter get() = LoadedFaxBoxesConverter()

    override val id: Int get() = dbId

    companion object {

        const val INVALID_FAX_BOX_ID = -1

        /**
         * Every argument defaults to an empty string, and dbId is set to INVALID_FAX_BOX_ID, so id
         * returns -1 for models built here.
         */
        fun createEmptyModel(accountLogin: String = "", extension: String = "", faxBoxId: String = ""): LoadedFaxBoxesDbModel {
            return LoadedFaxBoxesDbModel(INVALID_FAX_BOX_ID,
                    accountLogin,
                    extension,
                    faxBoxId)
        }
    }
}
