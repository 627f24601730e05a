/*
 * Resolves a dialled or incoming number to one Contact by trying each source in a fixed priority:
 * anonymous check, then personal, shared, extension and business finders, and finally a remote or
 * unknown fallback built from the supplied remote name. Every finder is optional, and a null
 * finder just skips that source. When isolated extensions are enabled, extension matches are
 * masked as remote or unknown contacts, and personal contacts may also be matched through an
 * extension's direct numbers. The configuration is fetched again on every property read, so a
 * change applies from the next lookup on.
 */
package com.dortevik.android.asl.contacts.domain

import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils

class FindContactUseCase {

    /**
     * Fetched from ServiceManager on each read instead of being cached; the cast throws if the
     * registered object is not an IConfigurationManager.
     */
    private val configurationManager: IConfigurationManager
        get() = ServiceManager.instance.getManager("configuration") as IConfigurationManager

    /**
     * A null configuration counts as disabled, because only an explicit true enables isolation.
     */
    private val isIsolatedExtensions: Boolean
        get() = configurationManager.configuration?.isIsolatedExtensionEnabled == true

    /**
     * The first non-null result wins, so for the same number a personal entry hides a shared one,
     * and a shared entry hides extension and business data.
     */
    suspend fun find(
        number: String?,
        remoteName: String?,
        personalContactFinder: TypeContactFinder<Contact.Personal>?,
        extensionContactFinder: TypeContactFinder<Contact.Extension>?,
        sipUsernameExtensionFinder: TypeContactFinder<Contact.Extension>?,
        sharedContactFinder: TypeContactFinder<Contact.Shared>?,
        businessContactsFinder: TypeContactFinder<Contact.Business>?
    ): Contact {
        if (ContactUtils.isAnonymousNumber(number)) {
            return Contact.Anonymous
        }

        if (number.isNullOrEmpty()) {
            return Contact.Anonymous
        }

        // Personal lookup also uses both extension finders, so a SIP username or an isolated
        // direct number can still reach the user's own entry.
        val personalContact = getPersonalContact(number, personalContactFinder, sipUsernameExtensionFinder, extensionContactFinder)
        if (personalContact != null) {
            return personalContact
        }

        val sharedContact = getSharedContact(number, sharedContactFinder)
        if (sharedContact != null) {
            return sharedContact
        }

        val extensionContact = getExtensionContact(number, sipUsernameExtensionFinder, extensionContactFinder)
        if (extensionContact != null) {
            // hide ext info from a user or return as is
            return if (isIsolatedExtensions) getHiddenExtensionContact(extensionContact, number, remoteName) else extensionContact
        }

        val businessContact = businessContactsFinder?.find(number)
        if (businessContact != null) {
            return businessContact
        }

        // Reached only when no finder matched.
        return getRemoteOrUnknownContact(number, remoteName)
    }

    /**
     * Remote is returned only for a non-blank name that is not the number echoed back; for
     * example, number "+4930123" with remoteName "4930123" gives Unknown, because
     * compareRawNumbers strips the plus.
     */
    private fun getRemoteOrUnknownContact(number: String, remoteName: String?): Contact = if (
        !remoteName.isNullOrBlank() && !compareNumberAndRemoteName(number, remoteName)
    ) {
        Contact.Remote(number, remoteName)
    } else {
        Contact.Unknown(number)
    }

    private fun compareNumberAndRemoteName(number: String, remoteName: String) =
        ContactUtils.compareNumbers(remoteName, number) || compareRawNumbers(number, remoteName)

    /**
     * Only a leading plus on number is stripped, so "+123" against "123" matches, but "123"
     * against "+123" does not match here.
     */
    private fun compareRawNumbers(number: String, remoteName: String) =
        if (number.startsWith("+")) number.substring(1) == remoteName else false

    /**
     * Uses only the plain extension finder, not the SIP username one, and returns null when there
     * is no finder or no match.
     */
    private suspend fun getDirectNumbers(
        number: String,
        extensionFinder: TypeContactFinder<Contact.Extension>?
    ): List<ExtensionNumber.DirectNumber>? = extensionFinder?.find(number)?.numbers?.filterIsInstance(ExtensionNumber.DirectNumber::class.java)

    /**
     * The SIP username finder takes precedence; the extension finder is asked only when it returns
     * null.
     */
    private suspend fun getExtensionContact(
        number: String,
        sipUsernameExtensionFinder: TypeContactFinder<Contact.Extension>?,
        extensionFinder: TypeContactFinder<Contact.Extension>?
    ) = sipUsernameExtensionFinder?.find(number) ?: extensionFinder?.find(number)

    private fun getHiddenExtensionContact(extensionContact: Contact.Extension, number: String, remoteName: String?) =
        if (number != extensionContact.extension) {
            // with isolation ext number relates to the user number. If a direct dial number of an isolated employee
            // doesn't belong to this employee extension is returned as regular contact.
            getRemoteOrUnknownContact(number, remoteName)
        } else {
            // Passing the first number on, in place of the extension, keeps the extension digits
            // out of the returned contact.
            val mainNumber = extensionContact.numbers.firstOrNull()
            // at least main number has to be available in extension. shouldn't be true
            if (mainNumber != null) {
                getRemoteOrUnknownContact(mainNumber.number, remoteName)
            } else {
                getRemoteOrUnknownContact(number, remoteName)
            }
        }

    private suspend fun getPersonalContact(
        number: String,
        personalContactFinder: TypeContactFinder<Contact.Personal>?,
        sipUsernameExtensionFinder: TypeContactFinder<Contact.Extension>?,
        extensionFinder: TypeContactFinder<Contact.Extension>?
    ): Contact.Personal? {
        if (isIsolatedExtensions) {
            // a user might calls to an isolated direct number instead of extension number.
            // with isolation the personal contact has to be found by direct number
            val numbers = getDirectNumbers(number, extensionFinder)
            // The lambda's number shadows the parameter, and return exits getPersonalContact
            // itself, so the first direct number that has a personal contact wins.
            numbers?.forEach { number ->
                personalContactFinder?.find(number.number)?.let {
                    return it
                }
            }
        }

        // a SIP username is resolved to its extension before looking up the personal contact
        val numberToCheck = sipUsernameExtensionFinder?.find(number)?.extension ?: number
        // Also reached in isolation mode when no direct number produced a personal contact.
        return personalContactFinder?.find(numberToCheck)
    }

    private suspend fun getSharedContact(number: String, sharedContactFinder: TypeContactFinder<Contact.Shared>?) =
        sharedContactFinder?.find(number)

}
