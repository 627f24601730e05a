/*
 * Adapts the shared threads view model to team chats: it fixes the conversation type and title,
 * and turns off the multi-choice FAB, pagination and delete. Threads are loaded through
 * getThreads. The first state collection and retries run a non-forced load, and refresh passes on
 * the caller's flag. Each domain thread is cast to a chat channel model and converted with the
 * chat parse extension. Notifications are cleared through a controller singleton that is fetched
 * lazily.
 */
package com.dortevik.mobile.ui.conversation.threads.chats.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.repository.ChatThreadsInteractor
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.chat.ChatNotificationController
import com.dortevik.mobile.ui.conversation.common.ConversationType
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.BaseThreadsViewModel
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadsViewEffect
import kotlinx.coroutines.launch

class ChatThreadsViewModel(threadInteractor: ChatThreadsInteractor) :
    BaseThreadsViewModel(threadInteractor) {
    /**
     * The singleton is looked up only when notifications are first removed.
     */
    private val notificationController by lazy { ChatNotificationController.getInstance() }

    override val conversationType: ConversationType
        get() = ConversationType.CHATS

    override val titleStringId: Int
        get() = R.string.TeamChat

    override val fabMultiChoiceEnabled: Boolean
        get() = false

    override fun collectStates() {
        super.collectStates()
        // Starts a non-forced load once the base collection setup has run.
        loadData()
    }

    override fun tryAgain() {
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {
            // Runs in viewModelScope, so the load is cancelled when the view model is cleared.
            getThreads(false)
        }
    }

    override fun hasThreadsPagination(): Boolean = false

    override fun isDeleteActionAvailable(): Boolean = false

    override suspend fun performRefresh(forceRefresh: Boolean) {
        getThreads(forceRefresh)
    }

    override fun removeNotifications(threadIds: List<String>) {
        // Hands the controller an ArrayList copy of the given ids.
        notificationController.removeNotifications(ArrayList(threadIds))
    }

    override fun newConversationClicked() {
        setViewEffect(ThreadsViewEffect.NewChatViewEffect)
    }

    override fun BaseThreadDomainModel.parseThread(): ThreadContainerVO =
        (this as ChatChannelDomainModel).parse()
}
