/*
 * Keeps device rows in the shared model storage manager. It reads and replaces rows per login,
 * updates rows directly and deletes them by id.
 */
package com.dortevik.android.asl.devices.data.source

import com.dortevik.android.asl.devices.data.models.DeviceModelDbModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager

class DevicesDataSourceLocalImpl : DevicesDataSourceLocal {

    /**
     * Resolved from ServiceManager on first use and then cast; if the registered model_storage
     * manager has another type, that first access throws ClassCastException.
     */
    private val storageManager: ModelStorageManager by lazy {
        ServiceManager.getInstance()
            .getManager("model_storage") as ModelStorageManager
    }

    override suspend fun get(login: String): List<DeviceModelDbModel> {
        val filters = HashMap<String, String>()
        filters["account_number"] = login
        // Matches stored rows whose account_number equals the login; the empty model tells the
        // storage which model type to query.
        val devices = storageManager.getCollectionFiltered(DeviceModelDbModel.empty(), filters)
        return devices.map { it as DeviceModelDbModel }
    }

    override suspend fun save(devices: List<DeviceModelDbModel>, login: String) {
        // An empty list is skipped, so saving nothing leaves the rows stored for that login as
        // they are.
        if (devices.isNotEmpty()) {
            storageManager.updateDataForLogin(login, ArrayList(devices))
        }
    }

    override suspend fun update(devices: List<DeviceModelDbModel>) {
        if (devices.isNotEmpty()) {
            storageManager.storeData(ArrayList(devices))
        }
    }

    override suspend fun delete(devicesIds: List<String>) {
        // Builds a model from each id through empty(id), so the storage can delete the rows by id.
        val devices = devicesIds.map {
            DeviceModelDbModel.empty(it)
        }
        storageManager.deleteModels(ArrayList(devices))
    }

}
