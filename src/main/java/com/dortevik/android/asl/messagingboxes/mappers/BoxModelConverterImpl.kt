/*
 * Converts a web list of SMS boxes into ordered domain models for one device. The public
 * conversion sorts the boxes, splits them into non-shared and shared groups, and maps each box
 * through a per-box builder that records its position within its own group. Display names are
 * resolved through a contacts finder created once per converter instance, so every conversion on
 * that instance shares it.
 */
package com.dortevik.android.asl.messagingboxes.mappers

import com.dortevik.android.asl.contacts.domain.ContactsFinder
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.messagingboxes.data.models.SmsBox
import com.dortevik.android.asl.messagingboxes.data.models.SmsBoxesWebModel
import com.dortevik.android.asl.models.Contact

class BoxModelConverterImpl() : BoxModelConverter {

    private val contactsFinder: ContactsFinder = ContactsFinderFactory.create(FinderType.MESSAGING_BOX)

    override suspend fun convertToDomainModel(boxesWebModel: SmsBoxesWebModel?, deviceId: String): List<MessagingBoxDomainModel> {
        return boxesWebModel?.data?.let { boxesList ->
            val sortedList = boxesList.sortedWith(compareBy<SmsBox> { it.isShared }.thenBy { it.id })
            val (nonSharedBoxes, sharedBoxes) = sortedList.partition { !it.isShared }
            val nonSharedBoxesDomain = nonSharedBoxes.mapIndexed { index, box ->
                toDomainModel(box, index, nonSharedBoxes.size, deviceId)
            }
            // Indexes restart at zero for each group: with three non-shared and two shared boxes,
            // the shared ones get indexes 0 and 1 with a count of 2.
            val sharedBoxesDomain = sharedBoxes.mapIndexed { index, box ->
                toDomainModel(box, index, sharedBoxes.size, deviceId)
            }
            nonSharedBoxesDomain + sharedBoxesDomain
        } ?: emptyList()
    }

    private suspend fun toDomainModel(box: SmsBox, index: Int, boxesTypedCount: Int, deviceId: String): MessagingBoxDomainModel {
        val id = box.id
        val name = prepareBoxName(box.name, getNumber(box))
        val number = getNumber(box)
        val isShared = box.isShared
        // Both alert flags are false when the preferences, this device's entry or the flag itself
        // is missing.
        val isSmsAlert = box.alertPreferences?.devices?.get(deviceId)?.isSmsAlerts == true
        val isCoWorkerAlert = box.alertPreferences?.devices?.get(deviceId)?.isCoworkersAlerts == true
        val boxMetaData = MessagingBoxDomainModel.BoxesMetaData(index, boxesTypedCount)
        // Explicit user ids take precedence over member ids; if both are absent the list is empty.
        val userIds = box.users ?: box.members?.map { it.id } ?: emptyList()
        return MessagingBoxDomainModel(id, name, number, isShared, isSmsAlert, isCoWorkerAlert, boxMetaData, userIds)
    }

    /**
     * An absent or empty number list yields an empty string.
     */
    private fun getNumber(box: SmsBox) = if (box.numbers.isNullOrEmpty()) {
        ""
    } else {
        box.numbers[0]
    }

    private suspend fun prepareBoxName(boxName: String, boxNumber: String): String {
        val contact = contactsFinder.find(boxNumber, boxName)
        // An anonymous match keeps the box's own name.
        if (contact != Contact.Anonymous) {
            return when (contact) {
                is Contact.Extension -> contact.name
                is Contact.Remote -> contact.name
                // all other contact types fall back to the number
                else -> boxNumber
            }
        }

        return boxName
    }
}
