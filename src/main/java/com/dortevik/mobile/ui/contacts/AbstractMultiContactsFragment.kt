/*
 * Shows contact categories as pages of a ViewPager2 with chip tabs, and passes on a contact picked
 * in a search screen. onCreate reads the contact mode from the arguments. onViewCreated builds the
 * pager adapter, installs the options menu and observes the activity-scoped category view model,
 * whose states drive renderCategories. onViewStateRestored then asks that view model to initialize
 * for the mode. Category fragments are cached by tab name across renders, and the page-change
 * callback writes the selected tab back to the view model so setActiveTab can restore it.
 */
package com.dortevik.mobile.ui.contacts

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ChipContactCategoryBinding
import com.dortevik.mobile.databinding.LayoutContactsViewpagerBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabsFragmentFactory
import com.dortevik.mobile.ui.contacts.search.SearchContactsActivity
import com.dortevik.mobile.ui.theme.getPrimaryColorStateList

abstract class AbstractMultiContactsFragment : BaseFragment() {

    /**
     * Set from the fragment arguments in onCreate, then passed to each category fragment, to the
     * view model and to the search screen.
     */
    protected var contactMode: ContactMode = ContactMode.DEFAULT

    /**
     * Scoped to the activity, so category state is shared with other fragments there; onDestroy
     * clears it.
     */
    internal val contactCategoryViewModel: ContactCategoryViewModel by activityViewModels()

    /**
     * Keeps each tab's fragment so that a new category list reuses fragments instead of creating
     * them again; entries are never removed here.
     */
    private val currentCategoryFragments = HashMap<ContactsTabName, Fragment>()

    /**
     * Created in onViewCreated; renderCategories, setActiveTab and moveToTab throw if they run
     * before that.
     */
    private lateinit var adapter: MultiContactsPagerAdapter

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Maps the page index back to its tab name, which becomes the active category.
            this@AbstractMultiContactsFragment.onPageSelected(adapter.getTab(position))
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    // Forwards a contact picked in the search screen to the activity's fragment result listeners
    private val openSearchContactsContract: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Cancelled results and results without data are ignored.
            result.data?.let { data ->
                val contact = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 and later use the typed getter; older versions use the untyped one
                    // with a safe cast, so an extra of another type becomes null and nothing is
                    // sent.
                    data.getParcelableExtra(CONTACT_EXTRA, Contact::class.java)
                } else {
                    data.getParcelableExtra<Parcelable>(CONTACT_EXTRA) as? Contact
                }
                if(contact != null) {
                    val bundle = Bundle().apply { putParcelable(CONTACT_EXTRA, contact) }
                    // Listeners on the activity's fragment manager under this key receive the
                    // contact in a bundle under CONTACT_EXTRA.
                    requireActivity().supportFragmentManager.setFragmentResult("nav_on_contact_selected", bundle)
                }
            }
        }
    }

    abstract fun getContactBinding(): LayoutContactsViewpagerBinding

    /**
     * By default the factory builds the page for the current contact mode; renderCategories never
     * passes args, so they stay null there.
     */
    open fun createCategoryFragment(tab: ContactsTabName, args: Bundle? = null): Fragment {
        return ContactsTabsFragmentFactory.create(tab, contactMode, args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to DEFAULT when there are no arguments or no mode is stored.
        contactMode = arguments?.getContactMode() ?: ContactMode.DEFAULT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is made for each view, because the pager belongs to that view.
        adapter = MultiContactsPagerAdapter(this)
        setupOptionsMenu()
        // Tied to the view lifecycle, so renders stop once the view is destroyed.
        contactCategoryViewModel.viewStates().observe(viewLifecycleOwner) {
            renderView(it)
        }
    }

    override fun onDestroy() {
        // Clears the shared view model only when the fragment itself is destroyed, not on every
        // view teardown.
        contactCategoryViewModel.clear()
        super.onDestroy()
    }

    protected fun initCategories() {
        contactCategoryViewModel.initialize(contactMode)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onViewCreated, so the observer is already registered when initialization
        // produces a state.
        initCategories()
    }

    private fun renderView(contactCategoryViewState: ContactCategoryViewState) {
        renderCategories(contactCategoryViewState.categories)
    }

    /**
     * Appends an extra tab after the mediator's tabs; its chip opens the category settings dialog.
     */
    private fun addSettingsButton() {
        val chip = ChipContactCategoryBinding
            .inflate(LayoutInflater.from(requireContext())).root.also {
                it.setChipIconResource(R.drawable.ic_contact_category_settings)
                it.setOnClickListener {
                    val dialog = ContactCategorySettingsFragment()
                    dialog.show(childFragmentManager, "SortContactsDialogFragment")
                }
            }
        getContactBinding().tabs.newTab().apply { customView = chip }.also {
            getContactBinding().tabs.addTab(it)
        }

    }

    open fun renderCategories(categories: List<ContactCategoryTabVO>) {
        // Reuses the cached fragment for each tab name, so if the list goes from FAVORITE and
        // BUSINESS to only BUSINESS, BUSINESS keeps its existing fragment.
        adapter.setTabs(categories.map { category ->
            var categoryFragment = currentCategoryFragments[category.tabName]
            if(categoryFragment == null) {
                categoryFragment = createCategoryFragment(category.tabName)
            }
            currentCategoryFragments[category.tabName] = categoryFragment
            ContactCategoryContainer(category, categoryFragment)
        })
        val viewPager = getContactBinding().viewpager
        viewPager.apply {
            // Keeps every page alive: with three categories the limit is 3. With none it uses the
            // default, because ViewPager2 rejects a limit of 0.
            offscreenPageLimit = if(this@AbstractMultiContactsFragment.adapter.itemCount > 0) this@AbstractMultiContactsFragment.adapter.itemCount else ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            adapter = this@AbstractMultiContactsFragment.adapter
            registerOnPageChangeCallback(pageChangeListener)
        }
        // One category hides the tab row, and two or more show it.
        getContactBinding().tabs.visibility = if(categories.size > 1) { View.VISIBLE } else { View.GONE }
        if (categories.size > 1) {
            // Builds one chip per page; a null title gives an icon-only chip with no text padding.
            TabLayoutMediator(getContactBinding().tabs, viewPager) { tab, position ->
                ChipContactCategoryBinding.inflate(LayoutInflater.from(context)).root.also {
                    val tabTitle = adapter.getTabTitle(position)
                    if (tabTitle == null) {
                        it.setTextStartPadding(0f)
                        it.text = ""
                    } else {
                        it.setTextStartPadding(resources.getDimension(R.dimen.chip_contact_category_text_start_padding))
                        it.text = getString(tabTitle)
                    }
                    it.setChipIconResource(adapter.getTabIcon(position))
                    it.setChipBackgroundColor(it.getPrimaryColorStateList())
                    it.setOnClickListener {
                        viewPager.currentItem = position
                    }
                }.also {
                    tab.customView = it
                }
            }.attach()
            // The settings chip is added only when more than one category is shown and the view
            // model allows settings.
            if (contactCategoryViewModel.areSettingsAvailable()) {
                addSettingsButton()
            }
            // Bold marks the selected chip and normal type restores the one left.
            getContactBinding().tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    (tab?.customView as? Chip)?.setTypeface(null, Typeface.BOLD)
                }
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    (tab?.customView as? Chip)?.setTypeface(null, Typeface.NORMAL)
                }
                override fun onTabReselected(tab: TabLayout.Tab?) {}

            })
        }
        // Restores the view model's active category after the adapter's tabs have changed.
        setActiveTab()
    }

    private fun setActiveTab() {
        // A negative position means the active category is not among the current tabs, so the page
        // stays as it is.
        val position = adapter.getPosition(contactCategoryViewModel.activeCategory)
        if (position >= 0) {
            if(getContactBinding().viewpager.getCurrentItem() != position) {
                getContactBinding().viewpager.setCurrentItem(position, false)
            }
        }
    }

    /**
     * Lets subclasses jump to a tab, with optional animation; it does nothing if the tab is absent
     * or already shown.
     */
    protected fun moveToTab(tab: ContactsTabName, smoothScroll: Boolean = false) {
        val position = adapter.getPosition(tab)
        if (position >= 0) {
            if(getContactBinding().viewpager.getCurrentItem() != position) {
                getContactBinding().viewpager.setCurrentItem(position, smoothScroll)
            }
        }
    }

    private fun setupOptionsMenu() {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_contact, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.search_view -> {
                        onSearchMenuItem()
                    }
                }

                // Every item is reported as handled, not only search.
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    protected open fun onSearchMenuItem() {
        val intent = Intent(requireContext(), SearchContactsActivity::class.java).apply {
            // Sends the contact mode as extras to the search screen; the picked contact returns
            // through the launcher above.
            putExtras(contactMode.toBundle())
        }
        openSearchContactsContract.launch(intent)
    }

    open fun onPageSelected(tab: ContactsTabName) {
        // Overrides that skip this line stop recording the active tab that setActiveTab restores.
        contactCategoryViewModel.activeCategory = tab
    }

    protected fun onClearBinding() {
        // Subclasses call this when tearing down their binding; the pager then no longer holds the
        // adapter built with this fragment.
        getContactBinding().viewpager.adapter = null
    }

    companion object {
        /**
         * Key for the contact in both the search result intent and the fragment result bundle.
         */
        const val CONTACT_EXTRA = "contact_extra"

        internal val DEFAULT_CONTACTS_TAB_LIST = listOf(
            ContactsTabName.FAVORITE,
            ContactsTabName.BUSINESS,
            ContactsTabName.COMPANY,
            ContactsTabName.SHARED,
            ContactsTabName.PERSONAL
        )
    }
}
