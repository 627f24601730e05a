/*
 * Reads and writes DeviceModel records through a ModelStorageManager taken from ServiceManager.
 * Reads filter on the account_number key equal to the login. Saves and updates pass the storage a
 * copy of the list as an ArrayList and make no call when the list is empty. Deletes turn each id
 * into a model first.
 */
package com.dortevik.android.asl.devices.impl

import com.dortevik.android.asl.devices.apis.DevicesDataSourceLocal
import com.dortevik.android.asl.devices.models.DeviceModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager

internal class DevicesDataSourceLocalImpl : DevicesDataSourceLocal {

    /**
     * The lookup and cast run on first use, so a manager of another type under this key throws
     * ClassCastException at that moment.
     */
    private val storageManager by lazy {
        ServiceManager.getInstance()
            .getManager("model_storage") as ModelStorageManager
    }

    override suspend fun get(login: String) =
        storageManager.getCollectionFiltered(
            DeviceModel.empty(),
            hashMapOf("account_number" to login)
        ).map {
            it as DeviceModel
        }

    override suspend fun save(devices: List<DeviceModel>, login: String) {
        devices.apply {
            if (this.isNotEmpty()) {
                storageManager.updateDataForLogin(login, ArrayList(this))
            }
        }
    }

    override suspend fun update(devices: List<DeviceModel>) {
        devices.apply {
            if (this.isNotEmpty()) {
                storageManager.storeData(ArrayList(this))
            }
        }
    }

    override suspend fun delete(devicesIds: List<String>) =
        storageManager.deleteModels(ArrayList(devicesIds.map { DeviceModel.empty(it) }))
}
