/*
 * A contact picker tab that inflates its view-pager layout and hands that binding to the shared
 * multi-contacts base class. The binding lives only between onCreateView and onDestroyView, and
 * clearing it first runs the inherited onClearBinding hook.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.contacttab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortevik.mobile.databinding.LayoutContactsViewpagerBinding
import com.dortevik.mobile.ui.contacts.AbstractMultiContactsFragment

class ContactPickerFragment : AbstractMultiContactsFragment() {
    private var binding: LayoutContactsViewpagerBinding? = null

    /**
     * Null means the view is going away, so the base class gets onClearBinding while the old
     * binding is still held.
     */
    private fun setBinding(value: LayoutContactsViewpagerBinding?) {
        if (value == null) {
            onClearBinding()
        }
        binding = value
    }

    /**
     * Throws if called before onCreateView or after onDestroyView, when the binding is null.
     */
    private fun requireBinding() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setBinding(LayoutContactsViewpagerBinding.inflate(inflater, container, false))
        return requireBinding().root
    }

    override fun getContactBinding(): LayoutContactsViewpagerBinding {
        return requireBinding()
    }

    override fun onDestroyView() {
        // Cleared before super so base teardown and the hook run in that order.
        setBinding(null)
        super.onDestroyView()
    }
}
