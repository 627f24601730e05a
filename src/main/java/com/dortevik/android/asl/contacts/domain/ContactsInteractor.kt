/*
 * Builds contact lists for callers by reading the current snapshot of a contacts StateFlow and
 * narrowing it with an optional text filter. Managers are looked up from ServiceManager on each
 * property access, and the configuration's isolated-extension flag decides whether the
 * personal-only flow or the full flow is the source. The two search methods pass per-group filter
 * functions into getFilteredContacts. Each group is filtered only when the filter is non-empty,
 * and sorted in either case. The call-router query takes its extension group from the
 * extensions-only query.
 */
package com.dortevik.android.asl.contacts.domain

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.contacts.domain.business.filter as filterBusiness
import com.dortevik.android.asl.contacts.domain.extension.filter as filterExtension
import com.dortevik.android.asl.contacts.domain.extension.filterAndFlatNumbers
import com.dortevik.android.asl.contacts.domain.extension.filterUserSearch
import com.dortevik.android.asl.contacts.domain.extension.leaveOnlyExtensionNumber
import com.dortevik.android.asl.contacts.domain.personal.filter as filterPersonal
import com.dortevik.android.asl.contacts.domain.shared.filter as filterShared
import com.dortevik.android.asl.favorites.domain.FavoritesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.models.Contact

import kotlinx.coroutines.flow.StateFlow

class ContactsInteractor {

    /**
     * These are getters, not stored fields, so every access fetches the manager from
     * ServiceManager again and casts it; a registry returning another type fails with a
     * ClassCastException at that access.
     */
    private val serviceManager get() = ServiceManager.getInstance()
    private val generalContactsManager get() = serviceManager.getManagerV2("general_contacts_manager") as GeneralContactsManager
    private val accountManager get() = serviceManager.getManager("account") as AccountManager
    private val configurationManager get() = serviceManager.getManager("configuration") as IConfigurationManager
    private val favoritesManager get() = serviceManager.getManagerV2("favorites_manager") as FavoritesManager

    /**
     * A missing configuration counts as disabled, because null == true is false.
     */
    private val isIsolatedExtensions get() = configurationManager.configuration?.isIsolatedExtensionEnabled == true

    private val currentAccount get() = accountManager.currentAccount

    /**
     * Chosen on each read, so a configuration change takes effect on the next access without
     * rebuilding the interactor.
     */
    val allContactsFlow: StateFlow<GroupedContacts>
        get() = if (isIsolatedExtensions) {
            generalContactsManager.personalContactsFlow
        } else {
            generalContactsManager.allContactsFlow
        }

    fun getAllContactsWithFaxesNumbers(
        filter: String? = null,
        selfExclude: Boolean = true
    ) = generalContactsManager
        .getAllContactsWithFaxNumbers(filter, isIsolatedExtensions, if (selfExclude) {
            // With selfExclude, the current account's extension is passed for exclusion; with no
            // current account this is null, the same as selfExclude = false.
            currentAccount?.extension
        } else null)
        .filterNotEmptyNumbers()
        .filterNonEmptyNumbersExtensions()

    // Applies the given filters to contacts with numbers; every group is sorted.
    private fun getFilteredContacts(
        filter: String?,
        filterExtensions: (List<Contact.Extension>, String?) -> List<Contact.Extension>,
        filterShared: (List<Contact.Shared>, String?) -> List<Contact.Shared>,
        filterPersonal: (List<Contact.Personal>, String?) -> List<Contact.Personal>,
        filterBusiness: (List<Contact.Business>, String?, Boolean, Boolean) -> List<Contact.Business>,
    ): GroupedContacts {
        // Reads the flow's value once, so every group below comes from one snapshot, with contacts
        // lacking numbers already removed.
        val contacts = allContactsFlow.value.filterNotEmptyNumbers()
        val filteredExtensions: List<Contact.Extension>
        val filteredShared: List<Contact.Shared>
        val filteredPersonal: List<Contact.Personal>
        val filteredBusiness: List<Contact.Business>
        // Null and "" both skip the filter functions; the groups are still sorted.
        if (!filter.isNullOrEmpty()) {
            filteredExtensions = filterExtensions(contacts.extensions, filter).sorted()
            filteredShared = filterShared(contacts.shared, filter).sorted()
            filteredPersonal = filterPersonal(contacts.personal, filter).sorted()
            filteredBusiness = filterBusiness(contacts.business, filter, false, false).sorted()
        } else {
            filteredExtensions = contacts.extensions.sorted()
            filteredShared = contacts.shared.sorted()
            filteredPersonal = contacts.personal.sorted()
            filteredBusiness = contacts.business.sorted()
        }
        return GroupedContacts(
            personal = filteredPersonal,
            extensions = filteredExtensions,
            shared = filteredShared,
            business = filteredBusiness,
        )
    }

    /**
     * Differs from getContactsUserSearch only in the extension filter: filterAndFlatNumbers here,
     * filterUserSearch there.
     */
    fun getContactsWithNumber(filter: String?) = getFilteredContacts(
        filter,
        List<Contact.Extension>::filterAndFlatNumbers,
        List<Contact.Shared>::filterShared,
        List<Contact.Personal>::filterPersonal,
        List<Contact.Business>::filterBusiness,
    )

    fun getContactsUserSearch(filter: String?) = getFilteredContacts(
        filter,
        List<Contact.Extension>::filterUserSearch,
        List<Contact.Shared>::filterShared,
        List<Contact.Personal>::filterPersonal,
        List<Contact.Business>::filterBusiness,
    )

    /**
     * Reads a one-time snapshot of the favorites flow, so later flow updates do not change the
     * returned list.
     */
    fun getFavoriteWithNumberList() = favoritesManager.allFavoritesFlow.value
        .filterNotEmptyNumbers()
        .sorted()

    fun getCompanyContactsWithExtensionsOnly(filter: String?): GroupedContacts {
        // Takes extensions straight from the flow value, without the empty-number filtering that
        // the other queries apply.
        var filteredExtensions = allContactsFlow.value.extensions
        if (!filter.isNullOrEmpty()) {
            // filterExtension is the import alias for the extension package's filter.
            filteredExtensions = filteredExtensions.filterExtension(filter)
        }
        filteredExtensions = filteredExtensions
            .leaveOnlyExtensionNumber()
            .sortedBy { it.extension }
        // Only the extension group is passed; the other groups take GroupedContacts' defaults.
        return GroupedContacts(
            extensions = filteredExtensions,
        )
    }

    fun getContactsForCallRouter(filter: String?) = allContactsFlow
        .value
        .filterNotEmptyNumbers()
        .filterNonEmptyNumbersExtensions()
        .run {
            // This calls back into getCompanyContactsWithExtensionsOnly, which reads
            // allContactsFlow again. So the extension group does not come from this receiver and
            // is not narrowed by the two number filters applied above.
            val filteredExtensions = getCompanyContactsWithExtensionsOnly(filter).extensions
            var filteredShared: List<Contact.Shared>
            var filteredPersonal: List<Contact.Personal>
            var filteredBusiness: List<Contact.Business>
            // Same filter-then-sort rule as getFilteredContacts, applied here to the shared,
            // personal and business groups of the filtered receiver.
            if (!filter.isNullOrEmpty()) {
                filteredShared = this.shared.filterShared(filter).sorted()
                filteredPersonal = this.personal.filterPersonal(filter).sorted()
                filteredBusiness = this.business.filterBusiness(filter, false, false).sorted()
            } else {
                filteredShared = this.shared.sorted()
                filteredPersonal = this.personal.sorted()
                filteredBusiness = this.business.sorted()
            }
            return@run GroupedContacts(
                personal = filteredPersonal,
                extensions = filteredExtensions,
                shared = filteredShared,
                business = filteredBusiness,
            )
        }
}
