/*
 * Reads and saves per-channel message drafts by passing each call straight to the chat manager,
 * which is looked up once when the interactor is built.
 */
package com.dortevik.android.asl.chat.interactor

import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.managers.ServiceManager

class ChatDraftInteractor {

    private val chatManager: IChatManager =
        ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager

    fun getMessageDraft(channelId: String) = chatManager.retrieveDraft(channelId)

    fun saveMessageDraft(channelId: String, message: String) {
        chatManager.saveDraft(channelId, message)
    }
}
