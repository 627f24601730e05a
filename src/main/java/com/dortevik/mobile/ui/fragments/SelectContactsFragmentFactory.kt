package com.dortevik.mobile.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.BaseContactPickerFragment
import com.dortevik.mobile.ui.contacts.toBundle

/**
 * The contact picker of the select-contacts screen. The tag is the name of a ContactMode; the
 * picker reads the mode from its arguments. The result is the fragment already under the tag, a
 * new picker for a known mode, or null.
 */
class SelectContactsFragmentFactory : AbstractFragmentFactory() {

    override fun getFragment(fm: FragmentManager, tag: String?): Fragment? {
        val storedFragment = fm.findFragmentByTag(tag)
        if (storedFragment != null) {
            return storedFragment
        }
        return tag?.let { ContactMode.fromString(it) }?.let { BaseContactPickerFragment().apply { arguments = it.toBundle() } }
    }
}
