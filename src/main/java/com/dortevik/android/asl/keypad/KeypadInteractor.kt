/*
 * Builds the keypad search results by merging up to three contact sources: extensions, shared
 * phone-book contacts and personal contacts. getContacts is the single entry point. It reads the
 * configuration and the current account through ServiceManager lookups, then passes each source to
 * its own filter and sorts the matches within that group. Each filter splits a contact into copies
 * that carry one number each, so most result rows stand for one dialable number. The groups always
 * appear in the same order: extensions, then shared, then personal.
 */
package com.dortevik.android.asl.keypad

import android.telephony.PhoneNumberUtils
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import com.dortevik.android.asl.contacts.data.extension.ExtensionContactsRepository
import com.dortevik.android.asl.contacts.domain.bookcontacts.BookContactsManager
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions
import com.dortevik.android.asl.contacts.domain.shared.toSharedContacts
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier

class KeypadInteractor {

    /**
     * The repository is created once per interactor, while the managers below are fetched from the
     * ServiceManager singleton on every access.
     */
    private val extensionContactsRepository = ExtensionContactsRepository()

    private fun getServiceManager(): ServiceManager {
        return ServiceManager.getInstance()
    }

    private fun getAccountManager(): IAccountManager {
        // The cast throws ClassCastException if the manager registered under this key is not an
        // IAccountManager; the other getters cast the same way.
        return getServiceManager().getManager("account") as IAccountManager
    }

    private fun getBookContactsManager(): BookContactsManager {
        return getServiceManager().getManagerV2("book_contacts_manager") as BookContactsManager
    }

    private fun getConfigurationManager(): IConfigurationManager {
        return getServiceManager().getManager("configuration") as IConfigurationManager
    }

    private val currentAccount: AccountModel?
        get() = getAccountManager().currentAccount

    private val isIsolatedExtensions: Boolean
        get() {
            val configModel = getConfigurationManager().configuration

            // A missing configuration counts as not isolated, so the extension group is still
            // included.
            return configModel != null && configModel.isIsolatedExtensionEnabled
        }

    private val personalContactsManager: PersonalContactsManager
        get() = ServiceManager.getInstance()
            .getManagerV2("personal_contacts_manager") as PersonalContactsManager

    /**
     * getContacts does not check this flag and always queries personal contacts, so callers must
     * gate on it themselves.
     */
    fun isPersonalContactsAvailable() = !isEnabled(AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS)

    suspend fun getContacts(filter: String): List<Contact> {
        val contacts = mutableListOf<Contact>()


        // The extension group is skipped entirely when isolated extensions are on or when no
        // account is signed in.
        val isIsolatedExtensions = isIsolatedExtensions
        if (!isIsolatedExtensions) {
            val currentAccount = currentAccount
            if (currentAccount != null) {

                val extensionContacts = extensionContactsRepository.getAllExtensions(currentAccount)
                // Sorting is by the extension string, so the order is lexicographic: "100" comes
                // before "20".
                val filteredExtensionsList = filterExtensionContacts(
                    filter,
                    extensionContacts
                ).sortedBy { it.extension }
                contacts.addAll(filteredExtensionsList)
            }
        }

        if (PhoneBooksAvailabilityChecker.isBookContactsAvailable()) {

            // The current account is looked up again here rather than reused from above; if no
            // properties can be derived from it, the shared group is skipped.
            val accountProperties = currentAccount.getAccountProperties()
            if (accountProperties != null) {
                val contactsLocally = getBookContactsManager().getContactsLocally(
                    accountProperties,
                    BookContactsManager.BookContactsType.Shared
                )
                val filteredSharedList = filterSharedContacts(
                    filter,
                    sharedContacts = contactsLocally.toSharedContacts()
                ).sortedBy { contact -> contact.getSortKey() }

                contacts.addAll(filteredSharedList)
            }
        }

        val personalContactsManager = personalContactsManager
        // Default projection options are used, with no query narrowed by the filter, so all
        // personal contacts are fetched and filtered in memory.
        val options = ProjectionOptions()

        val personalContacts =
            personalContactsManager.getAll(options)
        val filteredPersonalList =
            filterPersonalContacts(filter, personalContacts).sortedBy { contact -> contact.getSortKey() }
        contacts.addAll(filteredPersonalList)

        return contacts
    }

    private fun filterPersonalContacts(
        filter: String,
        personalContacts: Map<ContactIdentifier, Contact.Personal>,
    ): List<Contact.Personal> {
        val filtered = mutableListOf<Contact.Personal>()
        for (contact in personalContacts.values) {
            val name = contact.name
            // The name match is case-sensitive, unlike the shared filter. An empty filter matches
            // every name, since contains("") is true, so every number of every contact becomes its
            // own row.
            if (name.contains(filter)) {
                // Option 1: Name matches, add a copy of the contact for each of its numbers
                for (number in contact.numbers) {
                    val personalContact = contact.copy(numbers= listOf(number))
                    filtered.add(personalContact)
                }
            } else {
                // Option 2: Add a copy of the contact for each matching number
                for (number in contact.numbers) {
                    val phoneNumber = number.number
                    // Separators are removed before matching, so "(555) 123-4567" becomes
                    // "5551234567" and the filter "5551" matches it.
                    val strippedNumber = PhoneNumberUtils.stripSeparators(phoneNumber)
                    if (strippedNumber.contains(filter)) {
                        val personalContact = contact.copy(numbers= listOf(number))
                        filtered.add(personalContact)
                    }
                }
            }
        }
        return filtered
    }

    private fun filterExtensionContacts(
        filter: String,
        extensionContacts: List<Contact.Extension>,
    ): List<Contact.Extension> {
        val filtered = mutableListOf<Contact.Extension>()
        for (contact in extensionContacts) {
            val phoneNumber = contact.extension
            // The extension match is checked on the raw extension string, with no separator
            // stripping.
            if (phoneNumber.contains(filter)) {
                // Option 1: Add extension contact without numbers if extension matches
                val extensionContact = contact.copy(numbers = emptyList())
                filtered.add(extensionContact)
            } else {
                // Option 2: Add a copy of the contact for each matching number
                for (extension in contact.numbers) {
                    val phoneNumber = extension.number
                    val strippedNumber: String = PhoneNumberUtils.stripSeparators(phoneNumber)
                    if (strippedNumber.contains(filter)) {
                        val extensionContact = contact.copy(numbers = listOf(extension))
                        filtered.add(extensionContact)
                    }
                }
            }
        }
        return filtered
    }

    private fun filterSharedContacts(
        filter: String,
        sharedContacts: List<Contact.Shared>,
    ): List<Contact.Shared> {
        val filtered = mutableListOf<Contact.Shared>()
        for (contact in sharedContacts) {
            val name = contact.name
            // The name match ignores case, so "ann" matches "Anna".
            if (name.contains(filter, true)) {
                // Option 1: Name matches, add a copy of the contact for each of its numbers
                for (number in contact.numbers) {
                    val sharedContact = contact.copy(numbers = listOf(number))
                    filtered.add(sharedContact)
                }
            } else {
                // Option 2: Add a copy of the contact for each matching phone number
                for (phoneNumber in contact.numbers) {
                    // Both the raw and the stripped number are tested. A filter typed with
                    // separators, such as "555-1", still matches the raw "555-1234", while "5551"
                    // matches through the stripped form.
                    if (phoneNumber.contains(filter) || PhoneNumberUtils.stripSeparators(phoneNumber).contains(filter)) {
                        val sharedContact = contact.copy(numbers = listOf(phoneNumber))
                        filtered.add(sharedContact)
                    }
                }
            }
        }
        return filtered
    }

}
