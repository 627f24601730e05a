/*
 * Describes one business contact row stored in SQLite in "business_contacts_table" under the
 * "BusinessContacts" namespace, and reports these storage details through ModelInterface. All
 * contact details are nullable strings, and addresses is held as a single string.
 */
package com.dortevik.android.asl.bookcontacts.db.business

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

data class BusinessContactDbModel(
    val dbId: Int = INVALID_DB_ID,
    val accountId: String,
    val extension: String?,
    val ownerId: String,
    val contactId: String?,
    val firstName: String? = null,
    val lastName: String? = null,
    val company: String? = null,
    val department: String? = null,
    val jobTitle: String? = null,
    val notes: String? = null,
    val addresses: String? = null
) : ModelInterface {

    /**
     * createEmptyModel sets only the key fields. Name, company, department, job title, notes and
     * addresses stay null, and dbId stays -1.
     */
    companion object {
        private const val INVALID_DB_ID = -1
        private const val BUSINESS_CONTACTS_NAMESPACE = "BusinessContacts"

        fun createEmptyModel(accountId: String = "", ownerId: String = "", extension: String? = null, contactId: String? = null) =
            BusinessContactDbModel(accountId = accountId, extension = extension, ownerId = ownerId, contactId = contactId)
    }

    override val storageType: ModelStorageType
        get() = ModelStorageType.SQLITE_DB
    override val namespace: String
        get() = BUSINESS_CONTACTS_NAMESPACE
    /**
     * A new converter instance is created on every access.
     */
    override val dbModelConverter: IDbModelConverter
        get() = BusinessContactsConverter()
    override val dbTable: String
        get() = "business_contacts_table"
    override val id: Int
        get() = dbId

}
