/*
 * Holds one fax entry with its contact, page count and direction in Type; the class is open, so
 * subclasses may extend it.
 */
package com.dortevik.android.asl.faxes.v2.interactor.models

import com.dortevik.android.asl.models.Contact

open class FaxDomainModel(
    val id: String,
    var contact: Contact? = null,
    val contactNumber: String,
    val contactName: String?,
    val timestamp: Long = 0,
    val pagesCount: Int = 0,
    val type: Type,
    val status: String? = null,
    var isUnread: Boolean = false
) {
    enum class Type {
        INBOX,
        OUTBOX,
        OUTGOING
    }
}
