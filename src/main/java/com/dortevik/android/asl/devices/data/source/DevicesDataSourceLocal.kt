/*
 * Defines the local device store: it reads and saves device rows per login, and updates or deletes
 * them without a login.
 */
package com.dortevik.android.asl.devices.data.source

import com.dortevik.android.asl.devices.data.models.DeviceModelDbModel

interface DevicesDataSourceLocal {

    suspend fun get(login: String): List<DeviceModelDbModel>

    suspend fun save(devices: List<DeviceModelDbModel>, login: String)

    suspend fun update(devices: List<DeviceModelDbModel>)

    suspend fun delete(devicesIds: List<String>)
}
