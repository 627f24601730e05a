/*
 * Builds the contact category tabs for a screen, filtered by feature and configuration checks, and
 * tracks which tab is active. initialize builds the tabs in a coroutine, decides whether they are
 * editable, picks the active tab and publishes a view state sorted by the saved order. Later
 * reorders go through orderCategoriesChanged. The areContactsEditable flag, set during initialize,
 * decides whether the active tab and the tab order are saved through the category interactor. Each
 * tab selection is logged as a UI view event, and user actions reach the UI as one-off view
 * effects.
 */
package com.dortevik.mobile.ui.contacts

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import com.dortevik.android.asl.contacts.domain.ContactCategoryInteractor
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsFeatureChecker
import com.dortevik.android.asl.favorites.domain.FavoritesInteractor
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class ContactCategoryViewModel : BaseViewModel<ContactCategoryViewState>() {

    private val favoritesInteractor = FavoritesInteractor()
    private val categoriesInteractor = ContactCategoryInteractor()

    /**
     * Stays false until initialize's coroutine sets it. Until then, changing activeCategory or
     * reordering tabs saves nothing, and areSettingsAvailable returns false.
     */
    internal var areContactsEditable = false
    /**
     * Read once when the view model is created, so later changes in book contacts availability do
     * not affect the SHARED tab.
     */
    internal val isSharedContactsAvailable = PhoneBooksAvailabilityChecker.isBookContactsAvailable()

    /**
     * Looked up from the service manager on each access. The cast throws if the lookup returns
     * null or another type.
     */
    private val loggerManager: ILoggerManager
        get() = ServiceManager.getInstance().getManager("logger") as ILoggerManager

    private val configurationManager: IConfigurationManager
        get() = ServiceManager.getInstance().getManager("configuration") as IConfigurationManager

    private var _activeCategory: ContactsTabName = ContactsTabName.COMPANY

    /**
     * A missing configuration counts as not isolated, so the COMPANY and SHARED tabs stay
     * eligible.
     */
    internal fun isIsolatedExtension(): Boolean =
        configurationManager.configuration?.isIsolatedExtensionEnabled ?: false

    /**
     * Reads the flow's current value, so it reflects the favorites only at the moment of the call.
     */
    internal fun isFavouriteListNotEmpty(): Boolean = favoritesInteractor.getFavoritesFlow().value.isNotEmpty()

    fun isPersonalContactsAvailable(): Boolean = !AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS.isEnabled()

    init {
        viewModelScope.launch {
            // An empty category list is what lets the first initialize call build the tabs.
            viewState = ContactCategoryViewState(emptyList())
        }
    }

    var activeCategory: ContactsTabName
        get() = _activeCategory
        set(value) {
            // Logs on every assignment, even when the tab does not change.
            logSelectedFragment(value)
            if (value != _activeCategory) {
                _activeCategory = value
                // Saved as value.toString() only on editable screens;
                // getSavedActiveCategoryTabName parses it back with fromName.
                if (areContactsEditable) {
                    viewModelScope.launch {
                        categoriesInteractor.saveActiveCategory(value.toString())
                    }
                }
            }
        }

    /**
     * Builds the tabs only while the state holds no categories, so repeat calls do nothing until
     * clear empties the list. Building, the editability check and the state update all run in one
     * coroutine.
     */
    fun initialize(contactMode: ContactMode) {
        if (viewState.categories.isEmpty()) {
            val availableTabs = getTabsList(contactMode)
            val initList = mutableListOf<ContactCategoryTabVO>()

            viewModelScope.launch {
                // Keeps the mode's tab order. Each tab is added only if its check passes, and
                // FAVORITE is added whenever the mode lists it.
                availableTabs.forEach { tabType ->
                    when (tabType) {
                        ContactsTabName.COMPANY -> if (!isIsolatedExtension()) {
                            initList.add(createCompanyContactsTab())
                        }

                        ContactsTabName.PERSONAL -> if (isPersonalContactsAvailable()) {
                            initList.add(createPersonalContactsTab())
                        }

                        ContactsTabName.SHARED -> if (!isIsolatedExtension() && isSharedContactsAvailable) {
                            initList.add(createSharedContactsTab())
                        }

                        ContactsTabName.FAVORITE -> initList.add(createFavoriteContactsTab())
                        ContactsTabName.BUSINESS -> if (BusinessContactsFeatureChecker.areContactsAvailable()) {
                            initList.add(createBusinessContactsTab())
                        }
                    }
                }

                // Only DEFAULT mode can be editable, and only when business contacts are
                // available. This flag also controls saving in activeCategory and
                // orderCategoriesChanged.
                areContactsEditable =
                    areTabsEditable(contactMode) && BusinessContactsFeatureChecker.areContactsAvailable()

                if (areContactsEditable) {
                    // Prefer the saved tab, then non-empty favorites, then the first non-favorite tab
                    val activeCategoryTabName = getSavedActiveCategoryTabName()
                    // Assigns through the setter, so the choice is logged and, if it differs from
                    // the current tab, saved. Example: with no saved tab and FAVORITE listed with
                    // favorites present, the result is FAVORITE. With no favorites and a built
                    // list of FAVORITE, COMPANY, the result is COMPANY.
                    activeCategory = when {
                        // The saved tab is checked against the built tab list, after feature
                        // checks have filtered it.
                        activeCategoryTabName != null && initList.any { it.tabName == activeCategoryTabName } -> activeCategoryTabName
                        // Checks the mode's tab list, not the built list; FAVORITE is never
                        // filtered out when the mode lists it.
                        availableTabs.contains(ContactsTabName.FAVORITE) && isFavouriteListNotEmpty() -> ContactsTabName.FAVORITE
                        else -> {
                            // This yields PERSONAL or FAVORITE only when the built list has no tab
                            // other than FAVORITE.
                            initList.firstOrNull { it.tabName != ContactsTabName.FAVORITE }?.tabName
                                ?: (if (isPersonalContactsAvailable()) ContactsTabName.PERSONAL else ContactsTabName.FAVORITE)
                        }
                    }
                }

                // When the tabs are not editable, activeCategory keeps its previous value, which
                // starts as COMPANY.
                viewState = ContactCategoryViewState(getSortedCategories(initList))
            }
        }
    }

    fun areSettingsAvailable(): Boolean {
        return areContactsEditable
    }

    // Tabs in the saved order come first, the remaining ones keep their original order
    internal fun getSortedCategories(categories: List<ContactCategoryTabVO>): List<ContactCategoryTabVO> {
        // toMutableSet keeps insertion order, so unmatched tabs stay in input order, and matched
        // tabs can be removed as they are placed. Equal duplicates collapse into one.
        val tabsListCopy = categories.toMutableSet()
        val sortedTabsList = mutableListOf<ContactCategoryTabVO>()
        // Example: a saved order of BUSINESS, FAVORITE with tabs COMPANY, FAVORITE, PERSONAL gives
        // FAVORITE, COMPANY, PERSONAL. BUSINESS has no tab, so it is skipped.
        categoriesInteractor.getCategories()
            .mapNotNull {
                // Saved names that do not parse to a tab are dropped.
                ContactsTabName.fromName(it)
            }
            .forEach { tab ->
                val sortedTab = tabsListCopy.firstOrNull { it.tabName == tab }
                // A name saved twice matches nothing the second time, because its tab was already
                // removed from the set.
                sortedTab?.let {
                    sortedTabsList.add(it)
                    tabsListCopy.remove(it)
                }
            }
        sortedTabsList.addAll(tabsListCopy)
        return sortedTabsList
    }

    internal fun getSavedActiveCategoryTabName(): ContactsTabName? {
        // Null when nothing is saved or the saved text is not a known tab name.
        return categoriesInteractor.getActiveCategory()?.let { ContactsTabName.fromName(it) }
    }

    fun orderCategoriesChanged(newCategories: List<ContactCategoryTabVO>) {
        viewModelScope.launch {
            // An unchanged list is ignored. A new order is always shown, but it is saved, by enum
            // name, only when the tabs are editable.
            if (viewState.categories != newCategories) {
                viewState = viewState.copy(categories = newCategories)
                if (areContactsEditable) {
                    categoriesInteractor.saveCategories(newCategories.map { it.tabName.name })
                }
            }
        }
    }

    private fun logSelectedFragment(tab: ContactsTabName) {
        // The when has no else branch, so a new tab name must be mapped here before the code
        // compiles. PERSONAL, BUSINESS and SHARED share one screen constant.
        val screen = when (tab) {
            ContactsTabName.COMPANY -> CLTypes.OomaScreen.OOMA_SCREEN_COMPANY_DIRECTORY
            ContactsTabName.PERSONAL -> CLTypes.OomaScreen.OOMA_SCREEN_CONTACTS
            ContactsTabName.FAVORITE -> CLTypes.OomaScreen.OOMA_SCREEN_FAVORITES
            ContactsTabName.BUSINESS -> CLTypes.OomaScreen.OOMA_SCREEN_CONTACTS
            ContactsTabName.SHARED -> CLTypes.OomaScreen.OOMA_SCREEN_CONTACTS
        }

        loggerManager.logCSLEventUIView(screen)
    }

    fun onDeleteFavorites(count: Int) {
        setViewEffect(ContactCategoryViewEffect.CancelDeletingFavoritesViewEffect(count))
    }

    fun onAddContacts(contactsTabName: ContactsTabName) {
        // Read as A || (B && C): the effect fires when personal contacts are available, or when
        // the tab is neither PERSONAL nor BUSINESS. Example: with personal contacts hidden,
        // COMPANY still fires but BUSINESS does not.
        if (isPersonalContactsAvailable() || contactsTabName != ContactsTabName.PERSONAL && contactsTabName != ContactsTabName.BUSINESS) {
            setViewEffect(ContactCategoryViewEffect.AddContactsViewEffect(contactsTabName))
        }
    }

    fun onBusinessContactImported() {
        setViewEffect(ContactCategoryViewEffect.BusinessContactImportedViewEffect)
    }

    fun onBusinessContactNotImported(errorStringRes: Int) {
        setViewEffect(ContactCategoryViewEffect.BusinessContactNotImportedViewEffect(errorStringRes))
    }

    /**
     * Empties the list so the next initialize call rebuilds the tabs. Editability and the active
     * tab stay as they are.
     */
    fun clear() {
        viewState = ContactCategoryViewState(emptyList())
    }

    companion object {
        /**
         * Only FAVORITE passes false as the second argument; the other tabs use its default.
         */
        internal fun createFavoriteContactsTab() = ContactCategoryTabVO(ContactsTabName.FAVORITE, false)
        internal fun createBusinessContactsTab() = ContactCategoryTabVO(ContactsTabName.BUSINESS)
        internal fun createSharedContactsTab() = ContactCategoryTabVO(ContactsTabName.SHARED)
        internal fun createPersonalContactsTab() = ContactCategoryTabVO(ContactsTabName.PERSONAL)
        internal fun createCompanyContactsTab() = ContactCategoryTabVO(ContactsTabName.COMPANY)

        /**
         * Gives the candidate tabs and their order for each mode; initialize then filters them.
         */
        private fun getTabsList(contactMode: ContactMode) =
            when (contactMode) {
                ContactMode.DEFAULT,
                ContactMode.FAXES,
                ContactMode.BULK,
                ContactMode.CALL_ROUTER -> AbstractMultiContactsFragment.DEFAULT_CONTACTS_TAB_LIST
                ContactMode.CALL_ROUTER_VOICEMAIL -> listOf(ContactsTabName.COMPANY)
                ContactMode.FAVOURITES -> listOf(
                    ContactsTabName.BUSINESS,
                    ContactsTabName.COMPANY,
                    ContactsTabName.SHARED,
                    ContactsTabName.PERSONAL
                )
                ContactMode.BUSINESS -> listOf(ContactsTabName.PERSONAL)
            }

        /**
         * With no else branch, a new ContactMode must be listed here before the code compiles.
         */
        internal fun areTabsEditable(contactMode: ContactMode) = when (contactMode) {
            ContactMode.DEFAULT -> true
            ContactMode.FAXES,
            ContactMode.BULK,
            ContactMode.CALL_ROUTER,
            ContactMode.FAVOURITES,
            ContactMode.CALL_ROUTER_VOICEMAIL,
            ContactMode.BUSINESS -> false
        }
    }
}
