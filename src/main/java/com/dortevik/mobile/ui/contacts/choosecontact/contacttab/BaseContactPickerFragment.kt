/*
 * Shows a contacts view-pager layout and hands its binding to AbstractMultiContactsFragment
 * through getContactBinding. The binding exists only between onCreateView and onDestroyView, and
 * setting it to null triggers onClearBinding.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.contacttab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortevik.mobile.databinding.LayoutContactsViewpagerBinding
import com.dortevik.mobile.ui.contacts.AbstractMultiContactsFragment

class BaseContactPickerFragment: AbstractMultiContactsFragment() {

    /**
     * When null is assigned, onClearBinding runs before the field changes, so the old binding is
     * still stored during that call.
     */
    private var _contactsBinding: LayoutContactsViewpagerBinding? = null
        set(value) {
            value ?: onClearBinding()
            field = value
        }
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val contactsBinding: LayoutContactsViewpagerBinding
        get() = _contactsBinding!!

    override fun getContactBinding(): LayoutContactsViewpagerBinding = contactsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _contactsBinding =  LayoutContactsViewpagerBinding.inflate(inflater, container, false)

        return contactsBinding.root
    }

    override fun onDestroyView() {
        // This is cleared before super.onDestroyView, so onClearBinding runs while the view still
        // exists.
        _contactsBinding = null
        super.onDestroyView()
    }
}
