/*
 * Maps DeviceModel to and from rows of the device table. convert(model) builds ContentValues, and
 * convert(cursor) rebuilds a model from the cursor's current row. createWhereAndArgs gives the
 * selection that finds a device's row. The row id is read back but never written by
 * convert(model).
 */
package com.dortevik.android.asl.managers.storage.converters

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.devices.models.DeviceModel
import com.dortevik.android.asl.managers.storage.DatabaseUtils
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface

class DeviceConverter : IDbModelConverter {
    override fun convert(deviceModel: ModelInterface?): ContentValues {
        // The cast is unchecked, so a null or non-DeviceModel input throws.
        val deviceModel = deviceModel as DeviceModel
        val result = ContentValues()
        result.put("device_type", deviceModel.deviceType)
        result.put("account_number", deviceModel.accountNumber)
        result.put("device_id", deviceModel.deviceId)
        result.put("device_sip_username", deviceModel.username)
        // enabled is written through DatabaseUtils.toInt and read back with
        // DatabaseUtils.toBoolean.
        result.put("device_enabled", DatabaseUtils.toInt(deviceModel.enabled))
        result.put("device_owner_id", deviceModel.ownerId)
        result.put("device_name", deviceModel.deviceName)
        result.put("device_revision", deviceModel.revision)
        return result
    }

    override fun convert(cursor: Cursor?): ModelInterface {
        if (cursor == null) {
            // A null cursor yields DeviceModel.empty rather than null, unlike the other
            // converters.
            return DeviceModel.empty("")
        }

        // The cursor must already be positioned on a row; only that row is read and the position
        // is not moved.
        val id = cursor.getInt(cursor.getColumnIndex("table_column_id"))
        val deviceId = cursor.getString(cursor.getColumnIndex("device_id"))
        val accountNumber = cursor.getString(cursor.getColumnIndex("account_number"))
        val deviceType = cursor.getString(cursor.getColumnIndex("device_type"))
        val ownerId = cursor.getString(cursor.getColumnIndex("device_owner_id"))
        val deviceName = cursor.getString(cursor.getColumnIndex("device_name"))
        val username = cursor.getString(cursor.getColumnIndex("device_sip_username"))
        val isEnabled = DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("device_enabled")))
        val revision = cursor.getString(cursor.getColumnIndex("device_revision"))
        return DeviceModel(id,
                accountNumber, deviceId, deviceType, deviceName, username, ownerId, isEnabled, revision)
    }

    override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>> {
        val deviceId = (model as DeviceModel).deviceId
        // The ? placeholder is bound to the device id, so rows are matched by device_id alone.
        return Pair("device_id =? ", arrayOf(deviceId))

    }
}
