package com.dortevik.android.asl.messagingboxes.domain.repositories

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messagingboxes.domain.models.MessagingBoxDomainModel

internal interface BoxesCountersRepository {

    suspend fun getUnreadMessagesCount(box: MessagingBoxDomainModel): Result<Int>

    /**
     * Returns one Result for the whole list rather than one per box.
     */
    suspend fun getUnreadMessagesCounts(boxes: List<MessagingBoxDomainModel>): Result<Map<String, Int>>
}
