package com.dortevik.android.asl.messagingboxes.apis

import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel

/**
 * The stored boxes of one account, keyed by its login and extension.
 */
interface BoxesLocalDataSource {

    suspend fun getBoxes(login: String, extension: String): List<MessagingBoxDomainModel>

    /**
     * Replaces every stored box of the account with boxes.
     */
    suspend fun saveBoxes(login: String, extension: String, boxes: List<MessagingBoxDomainModel>)

    suspend fun updateBox(
        login: String,
        extension: String,
        boxId: String,
        smsAlerts: Boolean,
        coworkersAlerts: Boolean
    )

    suspend fun deleteBoxes(login: String, extension: String)
}
