package com.dortevik.android.asl.config.managers

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

/**
 * Configuration data persisted in shared preferences under the "configuration" namespace, with no
 * database table or converter.
 */
class ConfigMigrationModel(val node: String, val dialplan: String) : ModelInterface {

    override fun getStorageType() = ModelStorageType.SHARED_PREFERENCES

    override fun getNamespace() = "configuration"

    override fun getDbModelConverter(): IDbModelConverter? = null

    override fun getDbTable(): String? = null

    override fun getId(): Int = 0

    companion object {

        /**
         * Has a blank node and dialplan. It is passed to getCollection to select this model type.
         */
        fun getEmpty() = ConfigMigrationModel("", "")

    }

}
