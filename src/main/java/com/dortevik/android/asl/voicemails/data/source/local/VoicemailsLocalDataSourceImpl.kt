/*
 * Keeps voicemail boxes in the app's model storage and the selected box id in preferences. Both
 * managers are looked up from the service manager on every property access. Boxes are read
 * filtered by account login and extension, and they are written by replacing what is stored. Both
 * preference methods share one key.
 */
package com.dortevik.android.asl.voicemails.data.source.local

import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.voicemails.data.storage.boxes.VmBoxesDbModel

class VoicemailsLocalDataSourceImpl : VoicemailsLocalDataSource {

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val storageManager: ModelStorageManager
        get() = serviceManager.getManager("model_storage") as ModelStorageManager

    private val preferencesManager: PreferencesManager
        get() = serviceManager.getManager("preference") as PreferencesManager

    override suspend fun getAllBoxes(
        accountLogin: String,
        accountExtension: String
    ): List<VmBoxesDbModel> {
        // Storage returns rows of a general type. The list is cast only when every element is a
        // VmBoxesDbModel; otherwise an empty list is returned.
        return storageManager
            .getCollectionFiltered(
                VmBoxesDbModel.createEmptyModel(),
                mapOf(
                    "account_number" to accountLogin,
                    "account_extension" to accountExtension
                )
            )
            .takeIf { it.all { model -> model is VmBoxesDbModel } }
            ?.let { list -> list as List<VmBoxesDbModel> }
            ?: emptyList()
    }

    override suspend fun insertBoxes(boxes: List<VmBoxesDbModel>) {
        // Clearing before inserting makes this call replace the stored boxes instead of adding to
        // them.
        storageManager.clearAll(VmBoxesDbModel.createEmptyModel())
        storageManager.insertData(ArrayList(boxes))
    }

    override fun getLastSelectedBoxId(): String? {
        // Passing null as the default means the result is null until saveSelectedBoxId has been
        // called.
        return preferencesManager.getString(
            "key_vm_office_vmbox_id",
            null
        )
    }

    override fun saveSelectedBoxId(boxId: String) {
        preferencesManager.putString(
            "key_vm_office_vmbox_id",
            boxId
        )
    }
}
