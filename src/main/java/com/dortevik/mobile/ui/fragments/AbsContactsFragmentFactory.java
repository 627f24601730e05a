/*
 * Returns the fragment already registered under the given tag, or a new ContactsFragment when the
 * tag equals CONTACTS_TAG; any other tag with no existing fragment gives null.
 */
package com.dortevik.mobile.ui.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dortevik.mobile.ui.contacts.ContactsFragment;

public class AbsContactsFragmentFactory extends AbstractFragmentFactory {

    public static final String CONTACTS_TAG = ContactsFragment.class.getSimpleName();

    @Override
    public Fragment getFragment(FragmentManager fm, String name) {
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment != null) {
            return fragment;
        }

        if (CONTACTS_TAG.equals(name)) {
            fragment = new ContactsFragment();
        }

        return fragment;
    }
}
