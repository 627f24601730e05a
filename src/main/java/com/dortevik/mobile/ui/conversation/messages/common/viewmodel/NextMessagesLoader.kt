/*
 * Fetches the messages that follow a given message in a thread by delegating to the view model's
 * messages interactor.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.threadmessages.domain.IMessageDomainModel
import com.dortevik.android.asl.threads.BaseThreadDomainModel

internal class NextMessagesLoader(
    private val model: BaseMessagesViewModel,
    private val thread: BaseThreadDomainModel,
    private val message: IMessageDomainModel
) {
    suspend operator fun invoke() = model.messagesInteractor.getNextMessages(thread, message)

}
