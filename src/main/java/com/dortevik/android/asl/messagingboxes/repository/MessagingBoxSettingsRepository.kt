package com.dortevik.android.asl.messagingboxes.repository

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel

/**
 * The SMS boxes of an account with this device's alert preferences. A failure carries the cached
 * boxes as its data.
 */
interface MessagingBoxSettingsRepository {

    suspend fun getBoxPreferences(
        accountProperties: AccountProperties,
        forceRequest: Boolean
    ): Result<List<MessagingBoxDomainModel>>

    /**
     * Sets both alert flags of one box and returns the whole stored box list.
     */
    suspend fun changeBoxPreferences(
        accountProperties: AccountProperties,
        boxId: String,
        smsAlerts: Boolean,
        coworkersAlerts: Boolean
    ): Result<List<MessagingBoxDomainModel>>
}
