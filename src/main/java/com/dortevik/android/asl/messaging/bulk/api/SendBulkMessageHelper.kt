/*
 * Adjusts a campaign creation result for bulk sending by replacing a forbidden network error with
 * a bulk-specific error.
 */
package com.dortevik.android.asl.messaging.bulk.api

import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.bulk.api.models.CreateCampaignResponseData
import com.dortevik.android.asl.messaging.bulk.domain.model.SendBulkError

internal fun Result<CreateCampaignResponseData>.prepareSendBulkResult(): Result<CreateCampaignResponseData> =
    if (
        this is Result.Failure
        && this.error is NetworkError.Forbidden
    ) {
        Result.Failure(SendBulkError.CalleeNotAllowed)
    } else {
        // Successes and all other failures are returned unchanged.
        this
    }
