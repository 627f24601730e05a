/*
 * Lists team chat threads by filling in the hooks of the generic threads view model. It turns off
 * delete, scheduled messages, pagination and the multi-choice button, and turns on pinning. Retry
 * reloads through getThreads(false). Each domain thread is cast to a chat channel and mapped to a
 * ThreadContainerVO by the private parse extension. Notifications for given threads are cleared
 * through the chat notification controller.
 */
package com.dortevik.mobile.ui.chat.v2.viewmodel

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.repository.ChatThreadsInteractor
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.chat.ChatNotificationController
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.parse
import com.dortevik.mobile.ui.threads.view.ThreadsType
import com.dortevik.mobile.ui.threads.viewmodel.BaseThreadsViewModel
import com.dortevik.mobile.ui.threads.viewmodel.MessageStateVO
import com.dortevik.mobile.ui.threads.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.threads.viewmodel.ThreadVO
import com.dortevik.mobile.ui.threads.viewmodel.ThreadsViewEffect

class ChatThreadsViewModel(
    threadInteractor: ChatThreadsInteractor
) : BaseThreadsViewModel(threadInteractor) {

    /**
     * The singleton is looked up on first use, not when the view model is built.
     */
    private val notificationController by lazy {
        ChatNotificationController.getInstance()
    }

    override fun tryAgain() {
        getThreads(false)
    }

    override fun isDeleteActionAvailable(): Boolean = false

    override fun isPinActionAvailable(): Boolean = true

    override fun getTitleStringId() = R.string.TeamChat

    override fun getThreadsType() = ThreadsType.CHATS

    override fun hasThreadsPagination() = false

    override fun removeNotifications(threadIds: List<String>) {
        // The ids are copied into a new ArrayList before being handed over.
        notificationController.removeNotifications(ArrayList(threadIds))
    }

    /**
     * This throws ClassCastException if the interactor yields a thread that is not a
     * ChatChannelDomainModel.
     */
    override fun BaseThreadDomainModel.parseThread(): ThreadContainerVO =
        (this as ChatChannelDomainModel).parse()

    override fun newConversationClicked() {
        setViewEffect(ThreadsViewEffect.NewChatViewEffect)
    }

    override fun isScheduledMessagesAvailable(): Boolean = false

    override fun getFabMultiChoiceEnabled(): Boolean = false

    /**
     * Direct channels show userVisibleName and fall back to displayName, while others always use
     * displayName. The content flag is true when the last text or media is non-blank or a draft
     * exists, so a thread holding only a draft still counts. The message state is always
     * DELIVERED, and unreadCount is narrowed with toInt.
     */
    private fun ChatChannelDomainModel.parse() = ThreadContainerVO(
        ThreadVO(
            threadId,
            !isDirectChannel,
            isPinned,
            lastMessageDirection.parse(),
            MessageStateVO.DELIVERED,
            false,
            if (isDirectChannel) userVisibleName ?: displayName else displayName,
            membersCount,
            unreadCount.toInt(),
            members.map { it.extension },
            lastText.isNotBlank() || lastMedia.isNotBlank() || draft != null,
            lastText,
            lastMedia,
            lastSender?.extension ?: "",
            lastMessageTs,
            draft?.message
        ),
        when {
            // Contacts are keyed by extension, and with duplicate extensions the later member
            // wins. When there are no members, the map holds only the last sender, or is empty if
            // there is none.
            members.isNotEmpty() -> members.associate { it.extension to it.contact }
            else -> lastSender?.let { mapOf(it.extension to it.contact) } ?: mapOf()
        }
    )
}
