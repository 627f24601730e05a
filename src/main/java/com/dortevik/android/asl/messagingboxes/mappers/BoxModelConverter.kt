/*
 * Contract for turning a possibly null web response of SMS boxes into domain models for one
 * device.
 */
package com.dortevik.android.asl.messagingboxes.mappers

import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.messagingboxes.data.models.SmsBoxesWebModel

interface BoxModelConverter {

    suspend fun convertToDomainModel(boxesWebModel: SmsBoxesWebModel?, deviceId: String): List<MessagingBoxDomainModel>
}
