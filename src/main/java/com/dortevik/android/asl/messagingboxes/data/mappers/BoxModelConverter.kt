/*
 * Declares a suspending conversion from the nullable web response of SMS boxes into domain boxes
 * for one device.
 */
package com.dortevik.android.asl.messagingboxes.data.mappers

import com.dortevik.android.asl.messagingboxes.data.models.SmsBoxesWebModel
import com.dortevik.android.asl.messagingboxes.domain.models.MessagingBoxDomainModel

interface BoxModelConverter {
    suspend fun convertToDomainModel(
        boxesWebModel: SmsBoxesWebModel?,
        deviceId: String?
    ): List<MessagingBoxDomainModel>
}
