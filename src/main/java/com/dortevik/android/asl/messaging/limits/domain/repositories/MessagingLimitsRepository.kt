/*
 * Suspending access to messaging quota models, wrapped in the app's Result type. Callers can fetch
 * every limit or a single one by its type.
 */
package com.dortevik.android.asl.messaging.limits.domain.repositories

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType

interface MessagingLimitsRepository {
    suspend fun getMessagingLimits(): Result<List<MessagingLimitDomainModel>>
    suspend fun getMessagingLimit(type: MessagingLimitType): Result<MessagingLimitDomainModel>
}
