/*
 * Holds one scheduled campaign entry for a list row: local and remote numbers, name, timestamps,
 * text, media, status, contacts, scheduled time and a count, with equality redefined for list
 * change detection.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledthreads.view

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.messaging.MessageMedia

data class CampaignItemDataVO(
    val id: String,
    val localNumber: String,
    val remoteNumber: List<String>,
    val name: String,
    val createdTs: Long,
    val modifiedTs: Long,
    val text: String?,
    val retryAfter: Long,
    val status: String,
    val contactsMap: Map<String, Contact>,
    val listMedia: List<MessageMedia>?,
    val scheduledTs: Long,
    val count: Int
){
    // Contacts are compared by their keys only.
    override fun equals(other: Any?): Boolean =
        (other as? CampaignItemDataVO)?.let {
            // Each other field is compared by value, so two entries whose Contact objects differ
            // while their keys match count as equal, and any object that is not a
            // CampaignItemDataVO gives false.
            id == it.id &&
                    localNumber == it.localNumber &&
                    remoteNumber == it.remoteNumber &&
                    name == it.name &&
                    createdTs == it.createdTs &&
                    modifiedTs == it.modifiedTs &&
                    text == it.text &&
                    retryAfter == it.retryAfter &&
                    status == it.status &&
                    contactsMap.keys == it.contactsMap.keys &&
                    listMedia == it.listMedia &&
                    scheduledTs == it.scheduledTs &&
                    count == it.count
        } ?: false
}
