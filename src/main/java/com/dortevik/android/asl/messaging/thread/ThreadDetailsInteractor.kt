/*
 * Builds the participant model for a messaging thread and exposes contact data and UI logging,
 * using managers looked up from the ServiceManager singleton. Each manager property looks up and
 * casts again on every access, so the class holds no state of its own. getThreadMembers combines
 * the current account, its local extensions and the current messaging box into a shared-box or
 * personal-box model. getAllContactsFlow picks the personal or full contact flow from the
 * isolated-extension setting, and updateContacts refreshes a map of contacts through the general
 * contacts manager.
 */
package com.dortevik.android.asl.messaging.thread

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.contacts.domain.GeneralContactsManager
import com.dortevik.android.asl.contacts.domain.GroupedContacts
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messaging.thread.models.ThreadMembers
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.jcc.types.CLTypes

import kotlinx.coroutines.flow.StateFlow

internal class ThreadDetailsInteractor {
    private fun getServiceManager() = ServiceManager.getInstance()

    /**
     * Each manager getter repeats the lookup by key on every access, and the unchecked cast throws
     * if the lookup yields another type.
     */
    private val accountManager: IAccountManager
        get() = getServiceManager().getManager("account") as IAccountManager

    private val messagingSettingsManager: IMessagingSettingsManager
        get() = getServiceManager().getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    private val extensionManager: ExtensionManager
        get() = getServiceManager().getManager("extension_manager") as ExtensionManager

    private val loggerManager: ILoggerManager
        get() = getServiceManager().getManager("logger") as ILoggerManager

    private val generalContactsManager: GeneralContactsManager
        get() = getServiceManager().getManagerV2("general_contacts_manager") as GeneralContactsManager

    private val configurationManager: IConfigurationManager
        get() = getServiceManager().getManager("configuration") as IConfigurationManager

    /**
     * A null configuration counts as disabled, since only an explicit true passes the check.
     */
    private fun isIsolatedExtensions(): Boolean = configurationManager.configuration?.isIsolatedExtensionEnabled == true

    fun getThreadMembers(numbersToMap: Map<String, Contact>): ThreadMembers {
        val account = accountManager.currentAccount
        // Empty when there is no account or messaging DID; a shared box may later replace it with
        // the owner's extension number.
        var ownerNumber = account?.messagingDID ?: ""
        // Stays an unknown contact unless the owner's extension is found in the lookup below.
        var ownerContact: Contact = Contact.Unknown(ownerNumber)
        // Loads local extensions once and, as a side effect, parses the one whose userId equals
        // the account owner into ownerContact; with no account the list is empty.
        val extensionsLocal = account?.let { account ->
            extensionManager.getExtensionsLocal(account).also { extensions ->
                extensions.find { it.userId == account.ownerId }?.let { extension ->
                    ownerContact = ExtensionContactParser.parse(extension)
                }
            }
        } ?: listOf()
        val currentMessagingBoxResult = messagingSettingsManager.currentMessagingBox
        // Only a successful result is inspected; any other result falls through to the
        // personal-box model.
        if (currentMessagingBoxResult is Result.Success<MessagingBoxDomainModel>) {
            val users = currentMessagingBoxResult.data?.users ?: emptyList()
            val isShared = currentMessagingBoxResult.data?.isShared == true
            // The shared model needs a shared box, an account and at least one user id; otherwise
            // the personal model is returned.
            if (isShared && account != null && users.isNotEmpty()) {
                val otherUserNumbers = mutableListOf<String>()
                val otherUserExtensions = mutableListOf<ExtensionsModel.Extension>()
                // Each user id is sorted. Ids with no local extension go to the deleted list, the
                // owner's extension supplies ownerNumber, and other extensions become co-owners.
                // For example, users owner, u2 and x, with local extensions for owner and u2, give
                // extensions [u2] and deleted [x].
                users.forEach { id ->
                    val extension = extensionsLocal.find { it.userId == id }
                    if (extension == null) {
                        otherUserNumbers.add(id)
                    } else {
                        if (extension.userId == account.ownerId) {
                            // If the owner's extension has no phone numbers, ownerNumber keeps the
                            // messaging DID.
                            extension.phoneNumbers.firstOrNull()?.let {
                                ownerNumber = it
                            }
                        } else {
                            otherUserExtensions.add(extension)
                        }
                    }
                }
                // Returning here skips the personal branch, and the input map is passed through
                // unchanged as recipients.
                return ThreadMembers.MembersSharedBox(
                    recipients = numbersToMap,
                    owners = ThreadMembers.MembersSharedBox.Owners(
                        you = Pair(ownerNumber, ownerContact),
                        extensions = ExtensionContactParser.parse(ArrayList(otherUserExtensions)),
                        deleted = otherUserNumbers,
                    )
                )
            }
        }
        // ownerContact is a var changed inside a lambda, so Kotlin cannot smart-cast it, hence the
        // explicit cast.
        return if (ownerContact is Contact.Extension) {
            val extension = ownerContact as Contact.Extension
            // The owner number is put first as a direct number ahead of the extension's own
            // numbers, so owner number A with numbers [B] gives [Direct(A), B].
            ThreadMembers.MembersPersonalBox(
                participants = numbersToMap,
                you = Pair(
                    ownerNumber,
                    extension.copy(
                        numbers = listOf(ExtensionNumber.DirectNumber(ownerNumber)) + extension.numbers
                    )
                )
            )
        } else {
            ThreadMembers.MembersPersonalBox(
                participants = numbersToMap,
                you = Pair(ownerNumber, ownerContact)
            )
        }
    }

    /**
     * Decided on each call, so a change to the setting switches flows only for later callers.
     */
    fun getAllContactsFlow(): StateFlow<GroupedContacts> = if (isIsolatedExtensions()) {
        generalContactsManager.personalContactsFlow
    } else {
        generalContactsManager.allContactsFlow
    }

    /**
     * The result keeps the original keys but holds only entries whose updateContactInfo returned
     * non-null, so failed lookups are dropped. Calls run one after another in the caller's
     * coroutine.
     */
    suspend fun updateContacts(contacts: Map<String, Contact>): Map<String, Contact> =
        mutableMapOf<String, Contact>().apply {
            contacts.entries.map { e ->
                generalContactsManager.updateContactInfo(e.value)
                    ?.let { this[e.key] = it }
            }
        }

    fun logUIViewEvents(screenName: CLTypes.OomaScreen) {
        loggerManager.logCSLEventUIView(screenName)
    }

    /**
     * A null action is passed to the logger as is.
     */
    fun logUIEvents(category: CLTypes.GaCategory, action: CLTypes.GaAction?) {
        loggerManager.logCSLEventUIEvent(category, action)
    }
}
