/*
 * Fetches the next messages of a thread from a given timestamp through the view model's messages
 * interactor, returning its Result unchanged.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.ThreadIdentifier

private suspend fun ThreadMessagesViewModel.getNextMessagesResult(
    threadIdentifier: ThreadIdentifier, messagesTimestamp: Long
): Result<List<Message>> {
    return messagesInteractor.getNextMessages(
        threadIdentifier,
        messagesTimestamp
    )
}
