package com.dortevik.android.asl.messagingboxes.impl

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.messagingboxes.domain.repositories.BoxesCountersRepository
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Reads the unread message count of each box's number from the server.
 */
internal class BoxesCountersRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
) : BoxesCountersRepository {

    private val di = ApiServiceDI()

    private val apiService: BoxesCountersApi by lazy {
        WebAPIHelper.getInstance()
            .getRetrofit(
                di.webUrl,
                di.interceptors.toTypedArray(),
                false,
                false,
                false
            )
            .create(BoxesCountersApi::class.java)
    }

    /**
     * An answer without a body counts as no unread messages.
     */
    override suspend fun getUnreadMessagesCount(box: MessagingBoxDomainModel): Result<Int> =
        try {
            Result.Success(readUnreadCount(box))
        } catch (exception: Exception) {
            ASLog.e("$LOG_TAG getUnreadMessagesCount: failed for box ${box.boxId}", exception)
            Result.Failure(ExceptionHandler.handle(exception))
        }

    /**
     * The map is keyed by box id. The first failing box ends the reading; the failure carries the
     * counts read before it.
     */
    override suspend fun getUnreadMessagesCounts(boxes: List<MessagingBoxDomainModel>): Result<Map<String, Int>> {
        val counts = LinkedHashMap<String, Int>()
        for (box in boxes) {
            try {
                counts[box.boxId] = readUnreadCount(box)
            } catch (exception: Exception) {
                ASLog.e("$LOG_TAG getUnreadMessagesCounts: failed for box ${box.boxId}", exception)
                return Result.Failure(ExceptionHandler.handle(exception), counts)
            }
        }
        return Result.Success(counts)
    }

    private suspend fun readUnreadCount(box: MessagingBoxDomainModel): Int =
        withContext(ioDispatcher) {
            apiService.getUnreadMessagesCount(box.number)?.unread ?: 0
        }

    private companion object {
        const val LOG_TAG = "BoxesCountersRepository:"
    }
}
