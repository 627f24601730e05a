package com.dortevik.android.asl.messagingboxes.apis

import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel

/**
 * The boxes of an account on the server. deviceId picks the alert preferences of this device.
 */
interface BoxesRemoteDataSource {

    suspend fun getBoxesPreferences(accountId: String, deviceId: String): List<MessagingBoxDomainModel>

    suspend fun changeBoxPreferences(
        accountId: String,
        deviceId: String,
        boxId: String,
        smsAlerts: Boolean,
        coworkersAlerts: Boolean
    )
}
