/*
 * Fetches the page of messages older than a given message for a channel. It then appends them to
 * the fragment's adapter, or hands a failure to the chat error handler.
 */
package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog

internal suspend fun ThreadMessagesFragment.loadMoreMessages(
    channelId: String,
    oldestMessageId: String
) {
    val res = chatManager.getNextMessagesForChannel(channelId, oldestMessageId)
    // The fetch suspends, so the user may have switched threads in the meantime; a stale result is
    // dropped and the loading flag is left as it was.
    if (!isCurrentChannel(channelId)) {
        ASLog.d(
            "${ThreadMessagesFragment.LOG_TAG}MessagesNextLoadedEvent: Ignore. " +
                    "Current thread is not $channelId"
        )
        return
    }
    mLoadingMore = false
    if (res is Result.Success) {
        val chatMessages = res.data
        mAdapter.hideProgressView()
        if (chatMessages != null) {
            mAdapter.addItems(
                ChatMessageDomainModelExt.convertToVO(
                    channelMessages = chatMessages,
                    statuses = userPresenceInteractor.getStatuses()
                )
            )
        }
    } else {
        // Any result that is not a success is treated as a failure here.
        chatDomainErrorHandler.processDomainError(res as Result.Failure<List<ChatMessageDomainModel>>)
    }
}
