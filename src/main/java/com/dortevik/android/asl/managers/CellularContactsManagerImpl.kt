/*
 * Gives a device contact a readable name while cellular calls go through a bridge number, and
 * later resets that contact to a fixed bridge name. Both public entry points launch on a private
 * IO scope, which onCleared cancels. The insert path works out a display name by searching
 * personal, shared, extension or direct-number, and business contacts for the cellular number. It
 * then renames the personal contact that already holds the bridge number, or creates a new local
 * contact. A newly created contact is linked to the contact that holds the other stored bridge
 * numbers. Outcomes are posted on the event bus, and both entry points check
 * isPersonalContactsAvailable before they write.
 */
package com.dortevik.android.asl.managers

import android.Manifest
import android.content.ContentProviderOperation
import android.content.Context
import android.content.OperationApplicationException
import android.content.pm.PackageManager
import android.net.Uri
import android.os.RemoteException
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions
import com.dortevik.android.asl.contacts.factory.BusinessContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.SharedContactsFinderFactory
import com.dortevik.android.asl.events.BridgeNumberInsertedEvent
import com.dortevik.android.asl.events.BridgeNumberRestoredEvent
import com.dortevik.android.asl.managers.interfaces.CellularContactsManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.push.getContactName
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.CellularConfig
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.sip.R

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The hidePersonalContactsEnabled flag turns off every contact write routed through
 * isPersonalContactsAvailable, whatever permissions have been granted.
 */
class CellularContactsManagerImpl(
    context: Context,
    private val hidePersonalContactsEnabled: Boolean
) : AbsManager(context), CellularContactsManager {

    /**
     * All async work of this manager is launched in this scope, so onCleared can cancel it in one
     * call. Provider writes and blocking finder lookups therefore run off the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Returns at once. The result arrives later as a BridgeNumberInsertedEvent that carries the
     * success flag and the bridge number.
     */
    override fun insertBridgeNumberContactAsync(
        cellularNumber: String,
        bridgeNumber: String
    ) {
        coroutineScope.launch {
            // The name starts as the raw cellular number, so the logging call below always gets a
            // name. When personal contacts are unavailable, success stays false and the event
            // reports failure.
            var name: String? = cellularNumber
            var success = false

            if (isPersonalContactsAvailable()) {
                // The search is exact and includes extensions and direct numbers. Only the first
                // match is used, so the order in which getContactsByNumber appends results
                // (personal, shared, extension, business) decides whose name wins.
                val contacts = getContactsByNumber(
                    cellularNumber,
                    exact = true,
                    includeExtensions = true,
                    includeDirectNumbers = true
                )

                if (contacts.isNotEmpty()) {
                    name = contacts[0].getContactName(cellularNumber)
                    ASLog.d("insertBridgeNumberContactAsync: found contact with name $name")
                } else {
                    // With no match, the formatted number is used as the name.
                    name = PhoneNumberFormatter.formatNumber(cellularNumber)
                }

                // The resource string is appended after a space. For example, the name "Alice"
                // becomes "Alice " followed by that string.
                val bridgeName = name + " " + getContext().resources.getString(R.string.cellular_via_ooma)
                ASLog.d("insertBridgeNumberContactAsync: bridge number $bridgeNumber")

                // Renaming comes first, so an existing bridge contact is reused. A new contact is
                // created only when no personal contact with a lookup key holds the bridge number.
                success = updateSNContactName(bridgeName, bridgeNumber)
                if (!success) {
                    val list = arrayListOf(bridgeNumber)
                    success = createNativeContact(bridgeName, list)
                }
            }

            (ServiceManager.getInstance().getManager("logger") as ILoggerManager).logCellularCallStart(
                cellularNumber, (ServiceManager.getInstance().getManagerV2(
                    "connectivityManager"
                ) as ConnectivityManager).getNetworkStatus(), name)

            // Posted in every case, including when personal contacts are unavailable and nothing
            // was written.
            eventBus.post(BridgeNumberInsertedEvent(success, bridgeNumber))
        }
    }

    /**
     * Resets the bridge contact to the fixed bridge name resource, using the bridge number from
     * the locally stored cellular config.
     */
    override fun updateBridgeNumberContactAsync() {
        coroutineScope.launch {
            val bridgeName =
                context.resources.getString(R.string.cellular_bridge_name)
            // The restored event is posted when a rename was issued or the name already matched.
            if (updateBridgeNumberContact(bridgeName)) {
                eventBus.post(BridgeNumberRestoredEvent())
            }
        }
    }

     /**
      * The Boolean returned by updateSNContact is not used, so true here means a rename was
      * issued, not that the provider applied it. The lookup is exact.
      */
     internal suspend fun updateSNContactName(newName: String, bridgeNumber: String): Boolean {
         val currentContact = getBridgeNumberContact(bridgeNumber, true)
        currentContact?.let { contact->
            val currentName = contact.getContactName(bridgeNumber)
            // Returns true once an update is issued or when the name already matches. It returns
            // false when no personal contact holds the number; insertBridgeNumberContactAsync then
            // goes on to create a contact.
            if (currentName == null || currentName != newName) {
                ASLog.d("updateSNContactName: update contact $currentName, service number $bridgeNumber with name $newName")
                // Only a personal contact carries a lookup key. If the first match is a shared or
                // business contact, the key is empty and the method returns false, which sends the
                // insert path on to create a contact.
                val lookupKey = (contact as? Contact.Personal)?.lookUpKey ?: ""
                if (lookupKey.isEmpty()) return false
                updateSNContact(lookupKey, newName)
                return true
            } else {
                ASLog.d("updateSNContactName: name is null or equals newName: $currentName")
                return true
            }
        } ?: run {
            return false
        }

    }

    /**
     * Returns false without reading the cellular config when personal contacts are unavailable.
     */
    private suspend fun updateBridgeNumberContact(newName: String): Boolean {
        var updateResult = false
        if (isPersonalContactsAvailable()) {
            val accountPreferencesManager =
                    ServiceManager.getInstance().getManager("account_prefs") as AccountPreferencesManager
            val cellularConfig = accountPreferencesManager.cellularConfigLocal
            updateResult =
                    updateSNContactName(newName, cellularConfig.bridgeNumber)
        }
        return updateResult
    }


    /**
     * Builds a single batch: one raw contact insert, one structured-name row, and one phone row
     * per bridge number. It then tries to join the new raw contact with the contact that holds the
     * remaining stored bridge numbers.
     */
    internal suspend fun createNativeContact(
        name: String, bridgeNumbers: ArrayList<String>
    ): Boolean {
        if (!isPersonalContactsAvailable()) {
            return false
        }

        val ops = ArrayList<ContentProviderOperation>()

        val label = getContext().resources.getString(R.string.cellular_label)

        // This is the index of the raw contact insert within ops (0, since ops is still empty).
        // Each data row back-references it, so the provider fills in the new raw contact id inside
        // the same batch. It must be read before anything is added.
        val rawContactID = ops.size

        // A null account type and name makes this a local device contact. Aggregation mode 0 is
        // the default mode.
        ops.add(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, 0).build()
        )
        ASLog.d("createNativeContact: name $name")
        ops.add(
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)

                .withValueBackReference(
                    ContactsContract.Data.RAW_CONTACT_ID, rawContactID
                )
                .withValue(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                )
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build()
        )

        // Each number becomes a custom-type phone row with the cellular label. For example, two
        // numbers make a batch of four operations.
        bridgeNumbers.forEach { bridgeNumber ->
            ops.add(

                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, bridgeNumber)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, label).build()

            )
        }

        var created = true
        var newContactUri: Uri? = null
        // On success, this holds the last path segment of the URI returned for the raw contact
        // insert. If the batch throws, it stays an empty string.
        var aggregationKey: String? = ""
        try {
            val results =
                getContext().contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            // results[0] belongs to the first operation, the RawContacts insert.
            newContactUri = results[0].uri
            aggregationKey = newContactUri?.lastPathSegment
            ASLog.d("createNativeContactAsync: contact with name: $name and bridgeNumber: $bridgeNumbers is created successfully")
        } catch (e1: RemoteException) {
            created = false
            ASLog.e("createNativeContactAsync: can't create a contact with name: $name and bridgeNumber: $bridgeNumbers into native contacts list: ${e1.message}")
        } catch (e: OperationApplicationException) {
            created = false
            ASLog.e("createNativeContactAsync: can't create a contact with name: $name and bridgeNumber: $bridgeNumbers into native contacts list: ${e.message}")
        }

        //after new contact is created, merge it with the contact that holds the other saved bridge numbers
        val currentNumbersList = getBridgeNumbers()
        // Removes the numbers just inserted, so only other stored bridge numbers remain. For
        // example, stored [A, B] with inserted [A] leaves [B].
        bridgeNumbers.forEach { bridgeNumber -> currentNumbersList.remove(bridgeNumber) }

        // When no other bridge number is stored, there is nothing to join, and the creation result
        // is returned as it stands.
        if (CollectionUtils.isNullOrEmpty(currentNumbersList)) {
            return created
        }

        ASLog.d("createNativeContactAsync: saved bridge numbers $currentNumbersList")
        // A non-exact lookup on the first remaining stored number finds the contact to join with.
        val contact = getBridgeNumberContact(
            currentNumbersList[0],
            false
        )
        // Only a personal contact exposes the contactId used as the second id of the pair.
        if (contact != null && contact is Contact.Personal) {
            ASLog.d("createNativeContactAsync: merging contact uri $aggregationKey with uri ${contact.contactId}")
            val operations = ArrayList<ContentProviderOperation>()
            // TYPE_KEEP_TOGETHER asks the contacts provider to always aggregate the two given raw
            // contacts into one contact.
            operations.add(
                ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
                    .withValue(
                        ContactsContract.AggregationExceptions.TYPE,
                        ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER
                    )
                    .withValue(
                        ContactsContract.AggregationExceptions.RAW_CONTACT_ID1,
                        aggregationKey
                    )
                    .withValue(
                        ContactsContract.AggregationExceptions.RAW_CONTACT_ID2,
                        contact.contactId
                    ).build()
            )
            try {
                getContext().contentResolver.applyBatch(
                    ContactsContract.AUTHORITY,
                    operations
                )
                ASLog.d("createNativeContactAsync: merge with name: $name and bridgeNumber: $currentNumbersList is merged successfully")
                // Set after the join batch applies without an exception, whatever the earlier
                // creation result was.
                created = true
            } catch (e1: RemoteException) {
                ASLog.e("createNativeContactAsync: can't merge a contact with name: $name and bridgeNumber: $currentNumbersList into native contacts list: ${e1.message}")
            } catch (e: OperationApplicationException) {
                ASLog.e("createNativeContactAsync: can't merge a contact with name: $name and bridgeNumber: $currentNumbersList into native contacts list: ${e.message}")
            }
        }

        return created
    }

    /**
     * Returns false when hidePersonalContactsEnabled is set. Otherwise returns true only when
     * WRITE_CONTACTS is granted; read permission is not checked here.
     */
    internal fun isPersonalContactsAvailable(): Boolean {
        if (hidePersonalContactsEnabled) {
            return false
        }

        val isWriteContactsGranted = PermissionsChecker.checkSelfPermission(
            getContext(),
            arrayOf(Manifest.permission.WRITE_CONTACTS)
        )
        val hasWriteContactsPermission =
            isWriteContactsGranted == PackageManager.PERMISSION_GRANTED
        return hasWriteContactsPermission
    }

    /**
     * Appends matches in a fixed order: personal, then shared, then extension or direct-number,
     * then business. Callers take index 0, so this order sets priority. The personal lookup uses
     * the number with separators stripped, while the shared and business finders get the number as
     * passed.
     */
    private suspend fun getContactsByNumber(
        phoneNumber: String,
        exact: Boolean,
        includeExtensions: Boolean,
        includeDirectNumbers: Boolean,
        sharedContacts: Boolean = true,
        myOomaContacts: Boolean = true
    ): ArrayList<Contact> {
        val contactsList: ArrayList<Contact> = arrayListOf()
        val formattedNumber = PhoneNumberUtils.stripSeparators(phoneNumber)

        if (formattedNumber.isNullOrEmpty()) {
            // skip search if number is empty
            return contactsList
        }
        val projectionOptions = ProjectionOptions()
        getPersonalContactsManager().getByNumber(formattedNumber, projectionOptions)?.let {
            contactsList.add(it)
        }
        if (sharedContacts) {
            // runBlocking holds the current IO thread until the finder returns. A null factory
            // result or a result that is not Contact.Shared adds nothing.
            val sharedContact = runBlocking { SharedContactsFinderFactory.create()?.find(phoneNumber) }
            sharedContact?.let {
                if (it is Contact.Shared) {
                    contactsList.add(it)
                }
            }
        }
        if (includeExtensions || includeDirectNumbers) {
            val extensionContacts: ArrayList<Contact> = searchByExtensions(phoneNumber, includeExtensions, includeDirectNumbers, exact)
            if (!CollectionUtils.isNullOrEmpty(extensionContacts)) {
                contactsList.addAll(extensionContacts)
            }
        }

        if (myOomaContacts) {
            // The business finder is queried only when the account properties extension returns a
            // non-null value for the current account.
            val isLinkedToOomaCloud = getCurrentAccount().getAccountProperties() != null
            if (isLinkedToOomaCloud) {
                val businessContact = runBlocking { BusinessContactsFinderFactory.create().find(phoneNumber) }
                businessContact?.let {
                    if (it is Contact.Business) {
                        contactsList.add(it)
                    }
                }
            }
        }
        return contactsList
    }

    /**
     * The filter gets either the extension number, when extensions are included and the number is
     * recognised as an extension, or the separator-stripped direct number. It never gets both, and
     * no name is set here.
     */
    private fun searchByExtensions(
        phoneNumber: String,
        includeExtensions: Boolean,
        includeDIDs: Boolean,
        exact: Boolean
    ): ArrayList<Contact> {
        val extensionContacts = ArrayList<Contact>()
        val extensionsSearchFilterBuilder = ExtensionSearchFilter.Builder().exact(exact)
        if (includeExtensions && ContactUtils.isExtension(phoneNumber)) {
            extensionsSearchFilterBuilder.withExtNumber(phoneNumber)
        } else if (includeDIDs) {
            extensionsSearchFilterBuilder
                .withDirectNumber(PhoneNumberUtils.stripSeparators(phoneNumber))
                .hasDirectNumbers(true)
        }
        val extensionsSearchFilter = extensionsSearchFilterBuilder.build()

        // When neither branch applied, the filter is empty and the lookup is skipped. Without this
        // check, getExtensionContacts would treat the empty filter as match-all and return every
        // extension.
        if (!extensionsSearchFilter.isFilterEmpty) {
            val extensions = getExtensionContacts(extensionsSearchFilter)
            if (!CollectionUtils.isNullOrEmpty(extensions)) {
                extensionContacts.addAll(extensions)
            }
        }
        return extensionContacts
    }



    private fun getServiceManager(): ServiceManager {
        return ServiceManager.getInstance()
    }

    private fun getAccountManager(): IAccountManager {
        return getServiceManager().getManager("account") as IAccountManager
    }

    private fun getPersonalContactsManager(): PersonalContactsManager {
        return ServiceManager.getInstance()
            .getManagerV2("personal_contacts_manager") as PersonalContactsManager
    }

    private fun getCurrentAccount(): AccountModel? {
        return getAccountManager().currentAccount
    }

    /**
     * Loads the locally stored extensions and falls back to retrieveCompanyList when that list is
     * empty. Returns an empty list when there is no current account. Each extension is then tested
     * against the filter.
     */
    private fun getExtensionContacts(searchFilter: ExtensionSearchFilter): List<Contact>{
        val extensionContacts = arrayListOf<Contact>()

        var availableExtensions: List<ExtensionsModel.Extension>
        val extensionsManager = ServiceManager.getInstance().getManager("extension_manager") as ExtensionManager

        val currentAccount = (getAccountManager().currentAccount)
            ?: return listOf()

        availableExtensions = extensionsManager.getExtensionsLocal(
            true,
            false,
            "",
            currentAccount
        )

        if (availableExtensions.isEmpty()) {
            availableExtensions = extensionsManager.retrieveCompanyList(
                true,
                false,
                "",
                currentAccount
            )
        }

        val isExact = searchFilter.isExact
        val hasDids = searchFilter.hasDids

        for (extension in availableExtensions) {

            // In exact mode, the loop stops after the first match, so an exact search returns at
            // most one contact.
            if (isExact && !extensionContacts.isEmpty()) {
                break
            }

            val phones = extension.phoneNumbers

            // When the feature is disabled and the filter asks for direct numbers, extensions
            // without phone numbers are skipped.
            if (!Feature.KAZOO_USERS.isEnabled && hasDids && CollectionUtils.isNullOrEmpty(phones)) {
                continue
            }

            // An empty filter accepts every extension that passed the check above.
            if (searchFilter.isFilterEmpty) {
                addExtensionsToList(extensionContacts, extension)
                continue
            }

            var compareResult = false

            val contactName = searchFilter.name
            if (!contactName.isNullOrEmpty()) {
                // In non-exact mode, a match on any one criterion adds the extension at once. In
                // exact mode, a miss rejects it and a match falls through to the next criterion,
                // so every criterion given must match. For example, an exact filter whose name
                // matches but whose extension number does not skips the extension.
                compareResult = compareNames(contactName, extension.name, isExact)
                if (compareResult && !isExact) {
                    addExtensionsToList(extensionContacts, extension)
                    continue
                } else if (!compareResult && isExact) {
                    continue
                }
            }

            if (!searchFilter.extNumber.isNullOrEmpty()) {
                compareResult =
                    compareNumbers(searchFilter.extNumber, extension.number, isExact)
                if (compareResult && !isExact) {
                    addExtensionsToList(extensionContacts, extension)
                    continue
                } else if (isExact && !compareResult) {
                    continue
                }
            }

            // The direct-number check decides the outcome on its own: the extension is added when
            // any of its phone numbers matches, and the loop always moves on afterwards.
            if (!searchFilter.directNumber.isNullOrEmpty() && hasDids) {
                    var matched = false
                    for (number in extension.phoneNumbers) {
                        matched = compareNumbers(searchFilter.directNumber, number, isExact)
                        if (matched) {
                            break
                        }
                    }

                    if (matched) {
                        addExtensionsToList(extensionContacts, extension)
                    }
                    continue
                }

            // only an exact match can reach this point with a positive result
            if (compareResult) {
                addExtensionsToList(extensionContacts, extension)
            }
        }
        return extensionContacts
    }

    /**
     * Matching ignores case, and a null name is treated as empty. Exact mode needs equality;
     * otherwise the filter must be a substring, and a null filter never matches.
     */
    private fun compareNames(nameFilter: String?, name: String?, exact: Boolean): Boolean {
        var name = name
        var nameFilter = nameFilter
        nameFilter = nameFilter?.lowercase()
        name = if (name != null) name.lowercase() else ""

        return if (exact) name == nameFilter else nameFilter != null && name.contains(nameFilter)
    }

    /**
     * Exact mode defers to ContactUtils.compareNumbers. Otherwise a plain substring test is used,
     * so the filter "123" matches "5551234".
     */
    private fun compareNumbers(phoneFilter: String?, phone: String, exact: Boolean): Boolean {
        return if (exact) {
            ContactUtils.compareNumbers(phone, phoneFilter)
        } else {
            phoneFilter != null && phone.contains(phoneFilter)
        }
    }

    private fun addExtensionsToList(
        extensionsList: ArrayList<Contact>,
        extension: ExtensionsModel.Extension
    ) {
        extensionsList.add(ExtensionContactParser.parse(
            extension
        ))
    }

    /**
     * Collects the non-empty bridge numbers of every stored CellularConfig, in storage order. The
     * list is new and mutable, so createNativeContact can remove items from it.
     */
    private fun getBridgeNumbers(): ArrayList<String> {
        val cellularPhoneNumbers = ArrayList<String>()
        val storageManager =
            ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager
        val cellularConfigCollection =
            storageManager.getCollection(CellularConfig()).toMutableList()

        for (cellularConfigModel in cellularConfigCollection) {
            val cellularPhoneNumber = (cellularConfigModel as CellularConfig).bridgeNumber
            if (!cellularPhoneNumber.isNullOrEmpty()) {
                cellularPhoneNumbers.add(cellularPhoneNumber)
            }
        }
        return cellularPhoneNumbers
    }

    /**
     * Updates the structured-name row chosen by lookup key and mimetype. It sets the display name
     * and clears the given, family, middle, prefix, suffix and phonetic parts, so no old name
     * parts remain beside the new display name. Returns true when the batch applies without an
     * exception, even if no row matched.
     */
    private fun updateSNContact(lookupKey: String, newName: String): Boolean {
        var result = false
        val ops = ArrayList<ContentProviderOperation>()

        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(
                ContactsContract.Data.LOOKUP_KEY + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                arrayOf(lookupKey, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            )
            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, newName)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "")
            .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "")
            .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, "")
            .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, "")
            .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, "")
            .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, "")
            .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME, "")
            .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, "")
            .build())
        try {
            getContext().contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            result = true
        } catch (e: RemoteException) {
            ASLog.d("updateSNContact: can't update service number name " + e.message)
        } catch (e: OperationApplicationException) {
            ASLog.d("updateSNContact: can't update service number name " + e.message)
        }

        return result
    }

    /**
     * Extension and direct-number search are turned off here, but shared and business finders
     * still run. Returns the first match, or null.
     */
    private suspend fun getBridgeNumberContact(bridgeNumber: String, exact: Boolean): Contact? {
        val contacts = getContactsByNumber(
            bridgeNumber,
            exact,
            includeExtensions = false,
            includeDirectNumbers = false
        )
        return if (contacts.isEmpty()) null else contacts[0]
    }

    /**
     * A mutable holder of search criteria. isExact and hasDids never make a filter non-empty; only
     * name, extNumber or directNumber do.
     */
    class ExtensionSearchFilter {
        var extNumber: String? = null
        var directNumber: String? = null
        var name: String? = null
        var isExact: Boolean = false
        /**
         * Makes Java callers see the getter as hasDids() instead of getHasDids().
         */
        @get:JvmName("hasDids")
        var hasDids: Boolean = false

        val isFilterEmpty: Boolean
            get() = name.isNullOrEmpty() && extNumber.isNullOrEmpty() && directNumber.isNullOrEmpty()

        /**
         * Every setter changes one shared instance, and build returns that same instance. Builder
         * calls made after build therefore change a filter that was already returned.
         */
        class Builder {
            private val searchFilter = ExtensionSearchFilter()

            fun withExtNumber(extNumber: String?): Builder {
                searchFilter.extNumber = extNumber
                return this
            }

            fun withDirectNumber(directNumber: String?): Builder {
                searchFilter.directNumber = directNumber
                return this
            }

            fun hasDirectNumbers(hasDirectNumbers: Boolean): Builder {
                searchFilter.hasDids = hasDirectNumbers
                return this
            }

            fun exact(exact: Boolean): Builder {
                searchFilter.isExact = exact
                return this
            }

            fun build(): ExtensionSearchFilter {
                return searchFilter
            }
        }
    }

    /**
     * Cancels every coroutine launched by this manager, and later launches in this scope do not
     * run. Blocking provider or runBlocking calls already in progress are not interrupted.
     */
    override fun onCleared() {
        coroutineScope.cancel()
    }
}
