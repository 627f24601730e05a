/*
 * Converts a bulk campaign item from the web API into the domain model, and checks plain status
 * replies.
 */
package com.dortevik.android.asl.messaging.bulk.api

import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.messaging.bulk.api.models.BulkItemData
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel
import com.dortevik.android.asl.models.webapi.StatusModel
import com.dortevik.android.asl.utils.KazooUtils

/**
 * Treats retryAfter as seconds when computing scheduledTs: a retryAfter of 30 adds 30 * 1000 =
 * 30000 to the converted modified timestamp.
 */
private const val SEC_TO_MILLISECONDS = 1000

/**
 * isFailed is true only when a summary exists and reports at least one failed job, and a missing
 * summary gives a total of 0.
 */
fun BulkItemData.convertToDomainModel() = BulkDomainModel(
    campaignId = campaignId,
    localNumber = localNumber,
    threadId = ThreadIdentifierFactory.create(remoteNumber.toSet()),
    name = name,
    modifiedTs = KazooUtils.gregorianTimestampToUnix(modified),
    text = text,
    retryAfter = retryAfter,
    status = status,
    deleted = deleted,
    isFailed = (summary != null && summary.failed > 0),
    total = summary?.totalJobs ?: 0,
    scheduledTs = KazooUtils.gregorianTimestampToUnix(modified) + retryAfter * SEC_TO_MILLISECONDS,
)

internal fun StatusModel.isSuccess(): Boolean = status == "success"
