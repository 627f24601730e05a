/*
 * Pins channels in the manager's cached channel map and returns every channel sorted, or returns a
 * limit error without changing anything.
 */
package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.models.ChatError
import com.dortevik.android.asl.errorhandling.domain.Result
import kotlinx.coroutines.sync.withLock

suspend fun MattermostChatManager.pin(channelIds: List<String>): Result<List<ChatChannelDomainModel>> {
    // Every requested id counts toward the limit before filtering, so with 3 already pinned, a
    // request for 3 ids fails even if some are already pinned.
    if (channelIds.size + getPinnedChannelsCount() <= 5)
        channelsCacheMutex.withLock {
            channelIds
                .map { channelsCacheWithTimestamp[it] }
                .forEach {
                    // Unknown ids and channels already pinned are skipped, so they keep their
                    // existing timestamps.
                    if (it?.isPinned == false) {
                        it.isPinned = true
                        it.pinnedTimestamp = getPinnedTime()
                        storeChannelInPersistentCache(it)
                    }
                }
        }
    else
        return Result.Failure(ChatError.MaxLimitForPinnedThreadsError)
    return Result.Success(getSortedChannels())
}
