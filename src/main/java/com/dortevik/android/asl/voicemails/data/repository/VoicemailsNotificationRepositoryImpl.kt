/*
 * Records which voicemail boxes have a notification showing, as rows kept by the "model_storage"
 * manager from the service registry. Storing or removing one builds a row from the box id.
 * Clearing and the presence check pass an empty model, which stands for the whole row type. A
 * shown notification counts as present whenever any row exists.
 */
package com.dortevik.android.asl.voicemails.data.repository

import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.voicemails.data.storage.notification.VoicemailsNotificationDbModel
import com.dortevik.android.asl.voicemails.domain.notification.VoicemailsNotificationRepository

class VoicemailsNotificationRepositoryImpl : VoicemailsNotificationRepository {

    /**
     * Looked up once per instance; the cast fails at construction if the registry returns another
     * type.
     */
    private val modelStorageManager: ModelStorageManager = ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager

    override fun storeNotification(vmBoxId: String) {
        modelStorageManager.storeData(VoicemailsNotificationDbModel(vmBoxId))
    }

    override fun removeStoredNotification(vmBoxId: String) {
        modelStorageManager.deleteData(VoicemailsNotificationDbModel(vmBoxId))
    }

    override fun removeAll() {
        modelStorageManager.deleteAllSpecifiedModels(VoicemailsNotificationDbModel.newEmptyModel())
    }

    override fun isShownNotificationPresent(): Boolean {
        val notifications = modelStorageManager.getCollection(VoicemailsNotificationDbModel.newEmptyModel())
        // True for one or more stored rows, whichever box they belong to.
        return notifications.isNotEmpty()
    }
}
