/*
 * Persistable device record. The companion builds it from a web-API SIP device payload plus an
 * account number, or as a blank placeholder. The ModelInterface overrides send it to an SQLite
 * table through a converter.
 */
package com.dortevik.android.asl.devices.models

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.converters.DeviceConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData

data class DeviceModel(
                       val dbId: Int = 0,
                       val accountNumber: String,
                       val deviceId: String,
                       val deviceType: String,
                       val deviceName: String,
                       val username: String,
                       val ownerId: String,
                       val enabled: Boolean,
                       val revision: String
) : ModelInterface {

    /**
     * The storage id reuses dbId, which defaults to 0 when no row id is supplied.
     */
    override val id: Int
        get() = dbId

    override val storageType: ModelStorageType
        get() = ModelStorageType.SQLITE_DB
    override val namespace: String
        get() = "kazoo_device"

    override val dbTable: String
        get() = "table_device"
    /**
     * A new converter instance is created each time this property is read.
     */
    override val dbModelConverter: IDbModelConverter
        get() = DeviceConverter()

    companion object {

        // Every text field is empty and enabled is false; only deviceId can be set.
        fun empty(deviceId: String = "") = DeviceModel(
            accountNumber = "",
            deviceId = deviceId,
            deviceType = "",
            deviceName = "",
            username = "",
            ownerId = "",
            enabled = false,
            revision = ""
        )

        fun from(webModel: KazooDeviceSipData, accountNumber: String) = webModel.run {
            DeviceModel(
                accountNumber = accountNumber,
                deviceId = id,
                deviceType = deviceType ?: "",
                deviceName = name,
                username = sip.username,
                ownerId = ownerId,
                enabled = enabled,
                revision = revision
            )
        }
    }
}
