/*
 * Shows a tabbed pager of contact lists for choosing a call target, with the set of tabs decided
 * by the picker type passed in the fragment arguments. onCreate reads that type, and onCreateView
 * injects dependencies, starts the view model with the type and routes the dialpad button and
 * toolbar menu clicks to view model actions. The pager gets its adapter and tab titles only when
 * the view model emits a ContactListState. Page selection records the current tab type and logs a
 * UI view event through the logger manager, and onStart logs it again once a tab has been
 * selected.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes.OomaScreen
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentContactsPickerBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListFragment
import com.dortevik.mobile.v2.call.calltransfer.contactsList.ContactsListFragment.FragmentType
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject

class ContactPickerFragment : BaseFragment() {
    enum class ContactPickerType {
        ToVoicemail, ToContact, AddNewCall, AttendedTransfer
    }

    companion object {
        private const val BUNDLE_ARGS_PICKER_TYPE = "bundleArgsPickerType"
        const val FRAGMENT_TAG = "ContactPickerFragmentTag"

        @JvmStatic
        fun newInstance(pickerType: ContactPickerType) = ContactPickerFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_ARGS_PICKER_TYPE, pickerType)
            arguments = bundle
        }
    }

    private lateinit var pickerType: ContactPickerType
    private lateinit var viewModel: ContactPickerViewModel

    private var _binding: FragmentContactsPickerBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    private lateinit var adapter: ContactsPagerAdapter
    private lateinit var viewPager: ViewPager2

    /**
     * Tab titles in the same order as the adapter's pages; createAdapter clears and refills it,
     * and the TabLayoutMediator callback reads it by page position, so both lists must stay the
     * same length.
     */
    private val fragmentTitleList = ArrayList<String>()
    /**
     * Stays None until the first page selection, and onStart skips logging while it is None.
     */
    private var currentFragmentType = FragmentType.None
    /**
     * These values are overwritten from each ContactListState before the adapter is built;
     * callerExt is lateinit, so createAdapter must not run before a state arrives.
     */
    private var showOnlyUsers = true
    private var contactMode = true
    private lateinit var callerExt: String

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // as? turns a missing or wrongly typed argument into null, which the elvis operator turns
        // into an IllegalArgumentException.
        pickerType = this.arguments?.get(BUNDLE_ARGS_PICKER_TYPE) as? ContactPickerType
            ?: throw IllegalArgumentException("bundleArgsPickerType should be passed")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (getActivity() as CallActivity).callActivityComponent.inject(this)
        // viewModelFactory is lateinit and filled by the injection on the previous line, so that
        // injection must happen before this lookup.
        viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(ContactPickerViewModelImpl::class.java)

        // The view is only filled once contactPickerState delivers a ContactListState after this
        // call.
        viewModel.initViewModel(pickerType)

        _binding = FragmentContactsPickerBinding.inflate(inflater, container, false)

        viewPager = binding.viewpager

        binding.fab.setOnClickListener { viewModel.sendAction(ContactPickerAction.OpenDialpad) }

        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_search -> {
                    viewModel.sendAction(ContactPickerAction.OpenContactSearch)
                }
                R.id.action_close -> {
                    viewModel.sendAction(ContactPickerAction.Close)
                }
            }
            // Returning true marks every menu click as handled, including ids other than search
            // and close.
            true
        }

        // Registers the page callback before any adapter exists; the callback reads adapter, which
        // the state observer assigns.
        setupViewPager()

        viewModel.contactPickerState.observe(viewLifecycleOwner, { state ->
            when (state) {
                is ContactPickerState.ContactListState -> {
                    showOnlyUsers = state.showOnlyUsers
                    contactMode = state.contactMode
                    callerExt = state.callerExt
                    // Each ContactListState builds a fresh adapter with new page fragments and
                    // attaches another TabLayoutMediator.
                    adapter = createAdapter(state.defaultTabIndex, state.showCompanyTab)
                    viewPager.adapter = adapter
                    TabLayoutMediator(binding.tabs, viewPager) { tab, position ->
                        tab.text = fragmentTitleList[position].lowercase(Locale.ROOT).replaceFirstChar {
                            it.uppercase(Locale.ROOT)
                        }
                    }.attach()
                }
                is ContactPickerState.Default -> {
                }
                else -> {

                }
            }
        })

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        setTitle(getString(R.string.contacts))

        // Logs the visible tab again when the fragment starts again.
        if (currentFragmentType != FragmentType.None) {
            logSelectedFragment(currentFragmentType)
        }
    }

    override fun onDestroyView() {
        viewPager.adapter = null // Releases the pager's adapter reference
        _binding = null
        super.onDestroyView()
    }

    private fun setupViewPager() {
        // Keeps up to three pages on each side of the current one alive; createAdapter builds at
        // most three tabs.
        viewPager.offscreenPageLimit = 3
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * For ToVoicemail this builds only Company; for the other types it builds Favourites, Company,
     * Personal at indices 0, 1, 2 when showCompanyTab is true, or Favourites, Personal otherwise.
     */
    private fun createAdapter(currentItemIndex: Int, showCompanyTab: Boolean): ContactsPagerAdapter {
        val adapter = ContactsPagerAdapter(this@ContactPickerFragment)
        val fragmentList = ArrayList<ContactsListFragment>()
        fragmentTitleList.clear()

        // Of the four enum values, only ToVoicemail takes this branch.
        if (pickerType != ContactPickerType.ToContact &&
            pickerType != ContactPickerType.AddNewCall &&
            pickerType != ContactPickerType.AttendedTransfer) {
            fragmentList.add(ContactsListFragment.newInstance(FragmentType.Company, pickerType, showOnlyUsers, callerExt))
            fragmentTitleList.add(getString(R.string.page_title_company))
        } else {
            fragmentList.add(ContactsListFragment.newInstance(FragmentType.Favourites, pickerType, showOnlyUsers, callerExt))
            fragmentTitleList.add(getString(R.string.page_title_favorites))

            if (showCompanyTab) {
                fragmentList.add(ContactsListFragment.newInstance(FragmentType.Company, pickerType, showOnlyUsers, callerExt))
                fragmentTitleList.add(getString(R.string.page_title_company))
            }

            fragmentList.add(ContactsListFragment.newInstance(FragmentType.Personal, pickerType, showOnlyUsers, callerExt))
            fragmentTitleList.add(getString(R.string.page_title_personal))
        }

        adapter.addFragments(fragmentList)

        // Posted so it runs after the caller has attached the adapter to the pager;
        // currentItemIndex comes from the state's defaultTabIndex.
        viewPager.post {
            viewPager.currentItem = currentItemIndex
        }

        return adapter
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // position indexes the adapter's fragment list; with the Company tab shown, position 1
            // gives Company.
            currentFragmentType = adapter.getType(position)
            logSelectedFragment(currentFragmentType)
        }
    }

    private fun logSelectedFragment(fragmentType: FragmentType) {
        // None and any other type map to the invalid screen value.
        val oomaScreen = when (fragmentType) {
            FragmentType.Favourites -> OomaScreen.OOMA_SCREEN_FAVORITES
            FragmentType.Company -> OomaScreen.OOMA_SCREEN_COMPANY_DIRECTORY
            FragmentType.Personal -> OomaScreen.OOMA_SCREEN_CONTACTS
            else -> OomaScreen.OOMA_SCREEN_INVALID
        }
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager).logCSLEventUIView(oomaScreen)
    }

    /**
     * Holds ready-made ContactsListFragment instances and returns them by position rather than
     * creating them in createFragment.
     */
    private inner class ContactsPagerAdapter(fragment: BaseFragment) : FragmentStateAdapter(fragment) {
        private val fragmentList = ArrayList<ContactsListFragment>()

        fun addFragments(fragments: List<ContactsListFragment>) {
            for ((index, fragment) in fragments.withIndex()) {
                // Inserting at index into the freshly created empty list keeps the given order; on
                // a non-empty list the new entries would go in front of the existing ones.
                fragmentList.add(index, fragment)
            }
        }

        fun getType(position: Int): FragmentType {
            // A position outside the list throws IndexOutOfBoundsException.
            return fragmentList[position].fragmentType
        }

        override fun getItemCount(): Int {
            return fragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }
    }
}
