/*
 * Keeps a stored record of chat channels that have a shown notification, using
 * ModelStorageManager. Each per-channel call wraps the channel id in a
 * ChatNotificationStorageApiModel and stores or deletes that model. The clear-all and presence
 * calls pass a model from newEmptyModel() instead of one built from an id.
 */
package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.chat.models.storage.ChatNotificationStorageApiModel
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager

class ChatNotificationStorageInteractorImpl : ChatNotificationStorageInteractor {
    /**
     * The cast throws when the object is constructed if the manager registered under
     * "model_storage" is not a ModelStorageManager.
     */
    private val modelStorageManager: ModelStorageManager =
        ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager

    override fun onNotificationShown(chatChannelId: String) {
        modelStorageManager.storeData(ChatNotificationStorageApiModel(chatChannelId))
    }

    override fun onNotificationRemoved(chatChannelId: String) {
        modelStorageManager.deleteData(ChatNotificationStorageApiModel(chatChannelId))
    }

    override fun onAllNotificationsRemoved() {
        modelStorageManager.deleteAllSpecifiedModels(ChatNotificationStorageApiModel.newEmptyModel())
    }

    override fun isShownNotificationPresent(): Boolean = modelStorageManager.getCollection(ChatNotificationStorageApiModel.newEmptyModel()).isNotEmpty()
}
