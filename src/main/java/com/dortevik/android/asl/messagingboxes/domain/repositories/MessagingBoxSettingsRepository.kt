package com.dortevik.android.asl.messagingboxes.domain.repositories

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messagingboxes.domain.models.MessagingBoxDomainModel

internal interface MessagingBoxSettingsRepository {

    suspend fun getBoxPreferences(
        accountProperties: AccountProperties,
        forceRequest: Boolean
    ): Result<List<MessagingBoxDomainModel>>

    /**
     * Sets both alert flags for the box with boxId in one call and returns the full box list, not
     * just that box.
     */
    suspend fun changeBoxPreferences(
        accountProperties: AccountProperties,
        boxId: String,
        smsAlerts: Boolean,
        coworkersAlerts: Boolean
    ): Result<List<MessagingBoxDomainModel>>
}
