/*
 * Starts chat by first starting the blackhole notifications manager and then asking the chat
 * manager for channels without forcing an update.
 */
package com.dortevik.android.asl.chat.interactor

import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IBlackholeNotificationsManager

class ChatInteractor {

    /**
     * These getters resolve the managers from ServiceManager again on every access instead of
     * caching them.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val chatManager: IChatManager
        get() = serviceManager.getManagerV2("mattermost_chat") as IChatManager

    private val blackholeNotificationsManager: IBlackholeNotificationsManager
        get() = serviceManager.getManager("blackhole_notifications") as IBlackholeNotificationsManager

    fun subscribeToMattermost() {
        blackholeNotificationsManager.start()
        chatManager.requestChannels(isForceUpdate = false)
    }
}
