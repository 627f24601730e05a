package com.dortevik.android.asl.devices.apis

import com.dortevik.android.asl.devices.models.DeviceModel

/** Represents devices persistence data source. */
interface DevicesDataSourceLocal {

    /** Gets list of devices by login. */
    suspend fun get(login: String): List<DeviceModel>

    /** Updates list of devices. */
    suspend fun update(devices: List<DeviceModel>)

    /** Saves list of devices for login. */
    suspend fun save(devices: List<DeviceModel>, login: String)

    /** Deletes list of devices by [devicesIds]. */
    suspend fun delete(devicesIds: List<String>)
}
