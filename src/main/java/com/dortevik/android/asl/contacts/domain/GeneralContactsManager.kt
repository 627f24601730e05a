/*
 * Merges contacts from four sources (personal, extension, shared and business managers) into
 * grouped views and per-source change signals. Each source manager is looked up by key from
 * ServiceManager on every access. Construction launches coroutines that keep allContactsFlow and
 * personalContactsFlow in step with the source state flows, relay each source change as a Unit
 * event, and initialize extensions for the current account. The synchronous queries read a
 * snapshot of the current state values. onCleared cancels the shared scope, which stops every
 * collector started in init.
 */
package com.dortevik.android.asl.contacts.domain

import com.dortevik.android.asl.contacts.domain.business.BusinessContactManager
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsState
import com.dortevik.android.asl.contacts.domain.business.filter
import com.dortevik.android.asl.contacts.domain.business.getContacts
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionContactsState
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.contacts.domain.extension.filterAndFlatNumbers
import com.dortevik.android.asl.contacts.domain.extension.getExtensions
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsState
import com.dortevik.android.asl.contacts.domain.personal.filter
import com.dortevik.android.asl.contacts.domain.personal.getContacts
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsManager
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsState
import com.dortevik.android.asl.contacts.domain.shared.filter
import com.dortevik.android.asl.contacts.domain.shared.getContacts
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.Contact

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class GeneralContactsManager : IManager {
    /**
     * Every collector launched from init runs in this scope until onCleared cancels it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Holds the latest unsorted combination of all four sources and starts as an empty
     * GroupedContacts until the combine collector emits.
     */
    val allContactsFlow: MutableStateFlow<GroupedContacts> = MutableStateFlow(GroupedContacts())
    val personalContactsFlow: MutableStateFlow<GroupedContacts> = MutableStateFlow(GroupedContacts())
    /**
     * With no replay, a subscriber only sees changes emitted after it subscribes, and an emit with
     * no subscribers is dropped.
     */
    internal val personalContactsChangedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    internal val extensionContactsChangedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    internal val sharedContactsChangedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()
    internal val businessContactsChangedFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    /**
     * The manager is resolved on each access, not cached, and the cast throws if the registered
     * manager is a different type.
     */
    private val personalContactsManager: PersonalContactsManager
        get() = ServiceManager.getInstance().getManagerV2("personal_contacts_manager") as PersonalContactsManager

    private val extensionContactsManager: ExtensionManager
        get() = ServiceManager.getInstance().getManager("extension_manager") as ExtensionManager

    private val sharedContactsManager: SharedContactsManager
        get() = ServiceManager.getInstance().getManagerV2("shared_contacts_manager") as SharedContactsManager

    private val businessContactsManager: BusinessContactManager
        get() = ServiceManager.getInstance().getManagerV2("business_contacts_manager") as BusinessContactManager

    /**
     * Each call only launches a coroutine on the IO dispatcher, so the constructor returns without
     * waiting for any source to load.
     */
    init {
        createEmitterForAllContactsFlow()
        subscribeOnPersonalContactsState()
        subscribeToChange()
        initializeExtensions()
    }

    /**
     * The extensions' state stays NotInitialised until the extension manager is initialized for
     * the signed-in account (stored extensions first, else the server's).
     */
    private fun initializeExtensions() {
        coroutineScope.launch {
            // Without a current account, nothing is initialized and the extensions' state is left
            // as it is.
            val account = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount ?: return@launch
            // Initialization runs only while the state is still NotInitialised, so an extension
            // manager that was already set up elsewhere is not initialized again.
            if (extensionContactsManager.extensionsState.value is ExtensionContactsState.NotInitialised) {
                extensionContactsManager.initialize(account)
            }
        }
    }

    private fun subscribeOnPersonalContactsState() {
        coroutineScope.launch {
            // Only ContactsReady updates personalContactsFlow, which is sorted here. Any other
            // state keeps the last ready list, or the empty initial value.
            personalContactsManager.personalContactsState.collect { state ->
                when (state) {
                    is PersonalContactsState.ContactsReady -> personalContactsFlow.emit(
                        GroupedContacts(state.contacts.values.toList().sorted())
                    )
                    else -> {
                        // ignore this state
                    }
                }
            }
        }
    }

    private fun createEmitterForAllContactsFlow() {
        coroutineScope.launch {
            // combine emits once each StateFlow has a value, which is immediate. After that, a
            // change in any one source rebuilds the whole GroupedContacts from the latest value of
            // all four.
            combine(
                personalContactsManager.personalContactsState,
                extensionContactsManager.extensionsState,
                sharedContactsManager.sharedContactsState,
                businessContactsManager.businessContactsState
            ) { personal, extensions, shared, business ->
                GroupedContacts(
                    personal.getContacts(),
                    extensions.getExtensions(),
                    shared.getContacts(),
                    business.getContacts()
                )
            }.collect { allContactsFlow.emit(it) }
        }
    }

    /**
     * Works from the current state values, not the flows, so the result reflects the moment of the
     * call. Each group is narrowed by its own source's filter and then sorted.
     */
    fun getAllContactsWithFaxNumbers(
        filter: String? = null,
        isolatedExtensions: Boolean,
        extensionToExclude: String? = null
    ): GroupedContacts {
        val extensions = when {
            // When isolatedExtensions is true, the extension group is empty. Otherwise each
            // extension is expanded into one entry per fax number.
            isolatedExtensions -> emptyList()
            else -> getExtensionsWithFlatFaxNumbers(extensionToExclude)
        }

        val shared = sharedContactsManager.sharedContactsState.value.getContacts()
        val personal = personalContactsManager.personalContactsState.value.getContacts()
        val business = getBusinessContactsWithPhoneNumbers()

        return GroupedContacts(
            personal.filter(filter).sorted(),
            extensions.filterAndFlatNumbers(filter).sorted(),
            shared.filter(filter).sorted(),
            business.filter(filter).sorted()
        )
    }

    private fun getBusinessContactsWithPhoneNumbers(): List<Contact.Business> {
        val filteredContacts = mutableListOf<Contact.Business>()
        businessContactsManager.businessContactsState.value.getContacts().forEach {
            val phoneNumbers = it.numbers
            // Business contacts with an empty numbers list are left out of the result.
            if(phoneNumbers.isNotEmpty()) {
                filteredContacts.add(it.copy(numbers = phoneNumbers))
            }
        }
        return filteredContacts
    }

    private fun getExtensionsWithFlatFaxNumbers(extensionToExclude: String? = null): List<Contact.Extension> {
        val extensions = mutableListOf<Contact.Extension>()

        // An extension whose extension value equals extensionToExclude contributes nothing. With
        // the default null, every extension is considered.
        extensionContactsManager.extensionsState.value.getExtensions().forEach { extension ->
            if (extension.extension != extensionToExclude) {

                extension.numbers
                    .filterIsInstance<ExtensionNumber.FaxNumber>()
                    .forEach {
                        // Example: an extension with two fax numbers and one other number yields
                        // two entries, each holding a single fax number. An extension with no fax
                        // numbers yields none.
                        extensions.add(extension.copy(numbers = listOf(it)))
                    }
            }
        }

        return extensions
    }

    /**
     * Re-reads a contact from its own source manager by type. Remote, Unknown, Anonymous and null
     * are returned unchanged.
     */
    suspend fun updateContactInfo(contact: Contact?): Contact? = when (contact) {
        is Contact.Extension -> extensionContactsManager.getExtensionContact(contact)
        is Contact.Shared -> sharedContactsManager.getSharedContact(contact)
        is Contact.Personal -> personalContactsManager.getByIdLocal(contact.contactId, contact.lookUpKey)
            ?: personalContactsManager.checkContactIdentifier(contact.contactId, contact.lookUpKey)?.run {
                // Reached only when the first local lookup returned null and
                // checkContactIdentifier returned a value. The lookup is retried with that value's
                // id and key, and a null key becomes an empty string.
                personalContactsManager.getByIdLocal(contactId, lookUpKey.orEmpty())
            }
        is Contact.Business -> when (contact.contactId) {
            // A business contact without a contactId cannot be looked up, so the result is null.
            null -> null
            else -> businessContactsManager.getContactById(contact.contactId)
        }
        is Contact.Unknown,
        is Contact.Remote,
        Contact.Anonymous,
        null -> contact
    }

    /**
     * A StateFlow delivers its current value on subscription and skips values equal to the
     * previous one, so each relay emits once at start and then once per distinct state.
     */
    private fun subscribeToChange() {
        coroutineScope.launch {
            personalContactsManager.personalContactsState.collect {
                personalContactsChangedFlow.emit(Unit)
            }
        }

        coroutineScope.launch {
            sharedContactsManager.sharedContactsState.collect {
                sharedContactsChangedFlow.emit(Unit)
            }
        }

        coroutineScope.launch {
            extensionContactsManager.extensionsState.collect {
                extensionContactsChangedFlow.emit(Unit)
            }
        }

        coroutineScope.launch {
            businessContactsManager.businessContactsState.collect {
                businessContactsChangedFlow.emit(Unit)
            }
        }
    }

    /**
     * Lets a caller watch only the source that owns a given contact. Types with no backing manager
     * get null.
     */
    fun getContactsChangedFlow(contact: Contact): SharedFlow<Unit>? = when(contact) {
        is Contact.Business -> businessContactsChangedFlow
        is Contact.Extension -> extensionContactsChangedFlow
        is Contact.Personal -> personalContactsChangedFlow
        is Contact.Shared -> sharedContactsChangedFlow
        is Contact.Remote,
        is Contact.Unknown,
        Contact.Anonymous -> null
    }

    /**
     * After cancellation, none of the flows update any more, and the scope cannot be relaunched.
     */
    override fun onCleared() {
        coroutineScope.cancel()
    }
}
