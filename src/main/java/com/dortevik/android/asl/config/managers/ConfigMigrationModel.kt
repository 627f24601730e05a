/*
 * Holds the node and dialplan strings kept under the "configuration" shared-preferences namespace
 * for a configuration upgrade, with no database table or converter and a fixed id of 0.
 */
package com.dortevik.android.asl.config.managers

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

class ConfigMigrationModel(val node: String, val dialplan: String) : ModelInterface {

    override val storageType get() = ModelStorageType.SHARED_PREFERENCES

    override val namespace get() = "configuration"

    override val dbModelConverter: IDbModelConverter? get() = null

    override val dbTable: String? get() = null

    override val id: Int get() = 0

    companion object {

        /**
         * Empty-valued instance passed to getCollection to read the stored migration model.
         */
        fun getEmpty() = ConfigMigrationModel("", "")

    }

}
