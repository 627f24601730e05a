/*
 * Extends the home factory with contacts, company and messaging screens. A fragment registered
 * under the tag wins. Otherwise CONTACTS_TAG yields a UnitedContactsFragment, COMPANY_TAG a
 * CompanyFragment and MESSAGES_TAG a ThreadsFragment, and all other tags go to the parent.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.company.CompanyFragment;
import com.dortevik.mobile.ui.contacts.UnitedContactsFragment;
import com.dortevik.mobile.ui.messaging.ThreadsFragment;

public class HomeFragmentFactory extends AbsHomeFragmentFactory {

    public static final String COMPANY_TAG = "CompanyFragment";
    public static final String MESSAGES_TAG = "ThreadsFragment";

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }

        if (CONTACTS_TAG.equals(name)) {
            fragment = new UnitedContactsFragment();
        } else if (COMPANY_TAG.equals(name)) {
            fragment = new CompanyFragment();
        } else if (MESSAGES_TAG.equals(name)) {
            fragment = new ThreadsFragment();
        } else {
            // The parent repeats the FragmentManager lookup, which misses again here, then builds
            // one of its screens or returns null.
            fragment = super.getFragment(fm, name);
        }

        return fragment;
    }
}
