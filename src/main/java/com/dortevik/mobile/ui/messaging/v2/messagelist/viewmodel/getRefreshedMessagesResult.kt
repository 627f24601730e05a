/*
 * Picks where refreshed messages for a thread come from, based on the oldest message timestamp the
 * caller passes.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.ThreadIdentifier

internal suspend fun ThreadMessagesViewModel.getRefreshedMessagesResult(
    oldestMessageTs: Long,
    identifier: ThreadIdentifier,
    localMessagesCount: Int
): Result<List<Message>> =
    if (oldestMessageTs > 0)
        /**
         * A positive timestamp reads from the database before it, passing the local count; for
         * example, oldestMessageTs 0 skips the database and calls getMessages(identifier) instead.
         */
        messagesInteractor.getMessagesFromDb(
            threadIdentifier = identifier,
            beforeTimeStamp = oldestMessageTs,
            localSize = localMessagesCount
        )
    else
        this.getMessages(identifier)
