/*
 * Converts a web response of SMS boxes into domain boxes for one device, with unshared boxes first
 * and each group ordered by id. Each box carries its position within its group, that group's size,
 * its first number and a display name looked up through a contacts finder created for messaging
 * boxes.
 */
package com.dortevik.android.asl.messagingboxes.data.mappers

import com.dortevik.android.asl.contacts.domain.ContactsFinder
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.messagingboxes.data.models.SmsBox
import com.dortevik.android.asl.messagingboxes.data.models.SmsBoxesWebModel
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.models.Contact

class BoxModelConverterImpl : BoxModelConverter {

    private val contactsFinder: ContactsFinder =
        ContactsFinderFactory.create(FinderType.MESSAGING_BOX)

    override suspend fun convertToDomainModel(boxesWebModel: SmsBoxesWebModel?, deviceId: String?): List<MessagingBoxDomainModel> {
        // A null response or null data yields an empty list.
        if (boxesWebModel == null) return emptyList()
        val boxes = boxesWebModel.data ?: return emptyList()

        // False sorts before true, so unshared boxes come first, and id breaks ties.
        val sortedBoxes = boxes.sortedWith(compareBy({ it.isShared }, { it.id }))
        val notSharedBoxes: List<SmsBox> = sortedBoxes.filter { !it.isShared }
        val sharedBoxes: List<SmsBox> = sortedBoxes.filter { it.isShared }

        // Indices restart per group: three unshared and two shared boxes give the shared ones
        // indices 0 and 1 with boxesCount 2.
        val notShared: List<MessagingBoxDomainModel> = notSharedBoxes.mapIndexed { index, box ->
            box.toDomainModel(index, notSharedBoxes.size, deviceId)
        }
        val shared: List<MessagingBoxDomainModel> = sharedBoxes.mapIndexed { index, box ->
            box.toDomainModel(index, sharedBoxes.size, deviceId)
        }

        return notShared + shared
    }

    /**
     * Alert flags default to false when the preferences, the device map or the deviceId entry is
     * missing, and users fall back to member ids.
     */
    private suspend fun SmsBox.toDomainModel(
        index: Int,
        smsBoxesCount: Int,
        deviceId: String?,
    ): MessagingBoxDomainModel =
        MessagingBoxDomainModel(
            boxId = this.id,
            name = prepareBoxName(this.name, getNumber(this)),
            number = getNumber(this),
            isShared = this.isShared,
            isMessageAlerts = this.alertPreferences?.devices?.get(deviceId)?.isSmsAlerts ?: false,
            isCoworkersAlerts = this.alertPreferences?.devices?.get(deviceId)?.isCoworkersAlerts ?: false,
            meta = MessagingBoxDomainModel.BoxesMetaData(
                index = index,
                boxesCount = smsBoxesCount
            ),
            users = this.users ?: this.members?.map { it.id }.orEmpty(),
        )

    private fun getNumber(box: SmsBox): String {
        // A null or empty number list gives an empty string.
        return if (box.numbers.isNullOrEmpty()) "" else box.numbers[0]
    }

    private suspend fun prepareBoxName(
        boxName: String,
        boxNumber: String
    ): String {
        val contact = contactsFinder.find(boxNumber, boxName)
        // Extension and remote contacts supply their own name, an anonymous result keeps the box
        // name, and anything else shows the number.
        return when (contact) {
            is Contact.Extension -> contact.name
            is Contact.Remote -> contact.name
            Contact.Anonymous -> boxName
            else -> boxNumber
        }
    }
}
