/*
 * Copies a device entry from the web model into a row kept in a SQLite table, and reports its
 * storage details through ModelInterface. Rows are built either by from, which copies the web
 * fields and takes the account number from the caller, or by empty, which fills every field with a
 * blank.
 */
package com.dortevik.android.asl.devices.data.models

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.converters.DeviceConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData

data class DeviceModelDbModel(
  val dbId: Int = 0,
  val accountNumber: String,
  val deviceId: String,
  val deviceType: String,
  val deviceName: String,
  val username: String,
  val ownerId: String,
  val enabled: Boolean,
  val revision: String,
) : ModelInterface {

  /**
   * Both factories leave dbId at its default of 0.
   */
  override val id: Int
    get() = dbId

  override val storageType: ModelStorageType
    get() = ModelStorageType.SQLITE_DB

  override val namespace: String
    get() = "kazoo_device"

  override val dbTable: String
    get() = "table_device"

  override val dbModelConverter: IDbModelConverter
    get() = DeviceConverter()

  companion object {

    fun from(webModel: KazooDeviceSipData, accountNumber: String): DeviceModelDbModel = with(webModel) {
      DeviceModelDbModel(
        accountNumber = accountNumber,
        enabled = enabled,
        deviceId = id,
        deviceType = deviceType ?: "",
        deviceName = name,
        username = sip.username,
        ownerId = ownerId,
        revision = revision,
      )
    }

    fun empty(deviceId: String = "") =
      DeviceModelDbModel(
        accountNumber = "",
        enabled = false,
        deviceId = deviceId,
        deviceType = "",
        deviceName = "",
        username = "",
        ownerId = "",
        revision = "",
      )
  }
}
