package com.dortevik.android.asl.contacts.domain.shared

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.flow.StateFlow

/**
 * A shared definition for external components (other modules), that abstracts underlying API :).
 */
interface SharedContactsManager {
    /**
     * Starts as NotInitialised and is replaced with the sorted list after each successful load or
     * add.
     */
    val sharedContactsState: StateFlow<SharedContactsState>

    /**
     * Tries to restore shared contacts locally. If local resource is empty (cache)
     * tries to retrieve them from BC API.
     * @param accountProperties [AccountProperties] that will be used to retrieve proper shared contacts.
     */
    suspend fun initialize(accountProperties: AccountProperties)

    /**
     * Returns shared contacts. First fetches local resources. If local resource is empty (cache)
     * then tries to retrieve them from BC API.
     * @param accountProperties [AccountProperties] that will be used to retrieve proper shared contacts.
     * @param forceRequest if true forces request contacts from API.
     */
    suspend fun getSharedContacts(
        accountProperties: AccountProperties,
        forceRequest: Boolean = false
    ): Result<List<Contact.Shared>>

    /**
     * Matches by exact name only; numbers are ignored. Returns null if no contact in the current
     * state has that name.
     */
    fun getSharedContact(contact: Contact.Shared): Contact.Shared?

    /**
     * Adds number to shared contact.
     * @param accountProperties [AccountProperties] that will be used to retrieve proper shared contacts.
     * @param number number to be added to shared contact
     * @param contactName name of existing contact.
     */
    suspend fun addNumberToSharedContacts(
        accountProperties: AccountProperties,
        number: String,
        contactName: String?
    ): Result<List<Contact.Shared>>

    /**
     * @param number any number
     * @return [true] if [number] is presented in shared contacts
     */
    fun isSharedNumber(number: String): Boolean

    /**
     * @param name any value
     * @return [true] if [name] is among shared contacts names.
     */
    fun isSharedContactName(name: String): Boolean
}
