package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.android.asl.threads.BaseThreadDomainModel

/**
 * messagesCount is used only by the cached path; the full load ignores it.
 */
internal class MessageResultLoader(
    private val messageDomainModel: IMessageDomainModel?,
    private val model: BaseMessagesViewModel,
    private val thread: BaseThreadDomainModel,
    private val messagesCount: Int
){
    // Cached messages when a starting message is known, otherwise (or when none cached) a full load
    suspend operator fun invoke() = messageDomainModel?.let {
        model.messagesInteractor.getCachedMessages(
            thread,
            it,
            messagesCount
        )
    }
        ?: model.getMessages(thread)
}
