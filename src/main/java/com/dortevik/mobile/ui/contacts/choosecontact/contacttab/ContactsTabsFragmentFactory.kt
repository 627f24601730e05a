/*
 * Builds the fragment shown for a contacts tab, choosing its class from both the tab and the
 * contact mode. create dispatches on the tab, and each helper then picks either that tab's own
 * fragment or, for modes it does not handle, a generic BaseContactTabFragment. Only the favorites,
 * shared and business paths can forward the caller's args bundle.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.contacttab

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dortevik.mobile.ui.company.view.CompanyFragment
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.PersonalContactsFragment
import com.dortevik.mobile.ui.contacts.business.view.BusinessContactsFragment
import com.dortevik.mobile.ui.contacts.toBundle
import com.dortevik.mobile.ui.favorites.FavoritesFragment
import com.dortevik.mobile.ui.sharedcontacts.view.SharedContactsFragment

object ContactsTabsFragmentFactory {

    /**
     * The when is exhaustive over ContactsTabName, so adding a tab will not compile until a branch
     * is added here.
     */
    fun create(tab: ContactsTabName, contactMode: ContactMode, args: Bundle? = null): Fragment = when (tab) {
        ContactsTabName.COMPANY -> createCompanyFragment(contactMode)
        ContactsTabName.FAVORITE -> createFavoritesFragment(contactMode, args)
        ContactsTabName.BUSINESS -> createBusinessFragment(contactMode, args)
        ContactsTabName.SHARED -> createSharedFragment(contactMode, args)
        ContactsTabName.PERSONAL -> createPersonalFragment(contactMode)
    }

    private fun createCompanyFragment(contactMode: ContactMode): Fragment = when (contactMode) {
        ContactMode.DEFAULT,
        ContactMode.FAVOURITES,
        ContactMode.BUSINESS,
        ContactMode.CALL_ROUTER,
        ContactMode.CALL_ROUTER_VOICEMAIL -> CompanyFragment().apply {
            // Arguments come from the mode alone, so any args passed to create are dropped for
            // this tab.
            arguments = contactMode.toBundle()
        }
        ContactMode.FAXES,
        ContactMode.BULK -> BaseContactTabFragment.newInstanceTab(ContactsTabName.COMPANY, contactMode)
    }

    /**
     * Every mode goes to FavoritesFragment, which receives both the mode and the args.
     */
    private fun createFavoritesFragment(contactMode: ContactMode, args: Bundle?): Fragment = FavoritesFragment.newInstance(contactMode, args)

    private fun createSharedFragment(contactMode: ContactMode, args: Bundle?): Fragment = when (contactMode) {
        ContactMode.DEFAULT,
        ContactMode.FAVOURITES,
        ContactMode.BUSINESS -> SharedContactsFragment().apply { arguments = args }
        ContactMode.CALL_ROUTER,
        ContactMode.CALL_ROUTER_VOICEMAIL,
        ContactMode.FAXES,
        ContactMode.BULK -> BaseContactTabFragment.newInstanceTab(ContactsTabName.SHARED, contactMode)
    }

    private fun createPersonalFragment(contactMode: ContactMode): Fragment {
        return PersonalContactsFragment.newInstance(contactMode)
    }

    private fun createBusinessFragment(contactMode: ContactMode, args: Bundle?): Fragment = when (contactMode) {
        ContactMode.DEFAULT,
        ContactMode.FAVOURITES,
        ContactMode.BUSINESS -> BusinessContactsFragment().apply { arguments = args }
        ContactMode.CALL_ROUTER,
        ContactMode.CALL_ROUTER_VOICEMAIL,
        ContactMode.FAXES,
        ContactMode.BULK -> BaseContactTabFragment.newInstanceTab(ContactsTabName.BUSINESS, contactMode)
    }
}
