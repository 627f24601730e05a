/*
 * Bottom sheet that offers to create a business contact or, when allowed, import contacts. Each
 * button runs the caller's callback and then dismisses the sheet. The callbacks come in through
 * the constructor and are held as fields rather than saved in an arguments bundle. The view
 * binding is set in onCreateView and cleared in onDestroy.
 */
package com.dortevik.mobile.ui.contacts.business.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentAddBusinessContactBinding

class AddBusinessContactDialog(
    private val isImportContactsAvailable: Boolean,
    private val onImportContacts: () -> Unit,
    private val onCreateContact: () -> Unit
) : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(
            isImportContactsAvailable: Boolean,
            onCreateContact: () -> Unit,
            onImportContacts: () -> Unit
        ): AddBusinessContactDialog {
            // newInstance takes onCreateContact before onImportContacts, but the constructor takes
            // them the other way round, so the order here swaps them to match.
            return AddBusinessContactDialog(
                isImportContactsAvailable,
                onImportContacts,
                onCreateContact
            )
        }

        const val FRAGMENT_TAG = "AddBusinessContactDialog"
    }

    private var _binding: FragmentAddBusinessContactBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroy clears the backing field.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddBusinessContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            closeButton.setOnClickListener {
                dismiss()
            }
            importContactButton.apply {
                // A hidden import button gets no click listener, so onImportContacts can run only
                // when importing is available.
                isVisible = isImportContactsAvailable
                if (isImportContactsAvailable) {
                    setOnClickListener {
                        // The callback runs before dismiss, while the fragment is still attached.
                        onImportContacts()
                        dismiss()
                    }
                }
            }
            addContactButton.setOnClickListener {
                onCreateContact()
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }
}
