/*
 * Shows a bottom sheet that either asks the user to confirm adding to shared contacts or reports
 * the number that was added. newInstance packs the mode and an optional number into the arguments.
 * onCreate reads them back, and onViewCreated fills the text and button for that mode. Only in
 * CONFIRMATION mode do the buttons publish a fragment result under
 * EXTRA_ADD_TO_SHARED_CONTACTS_CONFIRMED_KEY: true for confirm and false for close. In SUCCEEDED
 * mode both buttons just dismiss.
 */
package com.dortevik.mobile.v2.sharedcontacts.confirmation

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogConfirmAddToSharedContactsBinding

class ConfirmAddToSharedContactsDialog : BottomSheetDialogFragment() {

    private var _binding: FragmentDialogConfirmAddToSharedContactsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; checkNotNull throws if it is read outside
     * that window.
     */
    private val binding get() = checkNotNull(_binding)

    private var number: String? = null
    private lateinit var viewMode: SharedContactsDialogViewMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
        // API 33 and above use the typed getSerializable overload, while older versions cast and
        // get null on a mismatch. Missing arguments or a missing mode fall back to CONFIRMATION.
        viewMode = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable(EXTRA_VIEW_MODE, SharedContactsDialogViewMode::class.java)
            } else {
                bundle.getSerializable(EXTRA_VIEW_MODE) as? SharedContactsDialogViewMode
            }
        } ?: SharedContactsDialogViewMode.CONFIRMATION

        number = arguments?.getString(EXTRA_NUMBERS_DATA)
        // SUCCEEDED needs a number to show, so null, empty or whitespace-only text logs an error
        // and dismisses the dialog.
        if (viewMode == SharedContactsDialogViewMode.SUCCEEDED && (number.isNullOrBlank())) {
            ASLog.e("${LOG_TAG} Incorrect arguments were passed")
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDialogConfirmAddToSharedContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(viewMode)
        setClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive until the fragment
        // itself goes away.
        _binding = null
    }

    /**
     * The button shows the Add label in CONFIRMATION and only a check-mark icon in SUCCEEDED; both
     * modes clear its loading state.
     */
    private fun initViews(viewMode: SharedContactsDialogViewMode) = with(binding) {
        when (viewMode) {
            SharedContactsDialogViewMode.CONFIRMATION -> {
                bottomSheetSharedContactsText.setText(R.string.SharedListPreAddInfo)
                bottomSheetSharedContactsConfirmButton.setAppearance(stringId = R.string.Add, iconId = null)
                bottomSheetSharedContactsConfirmButton.setLoading(false)
            }
            SharedContactsDialogViewMode.SUCCEEDED -> {
                val userReadableNumber = PhoneNumberFormatter.getFullFormattedNumber(number)
                bottomSheetSharedContactsText.text = getString(R.string.SharedContactAddedInfo, userReadableNumber)
                bottomSheetSharedContactsConfirmButton.setAppearance(stringId = null, iconId = R.drawable.ic_check_mark)
                bottomSheetSharedContactsConfirmButton.setLoading(false)
            }
            else -> Unit
        }
    }

    private fun setClickListeners() = with(binding) {
        bottomSheetSharedContactsConfirmButton.setOnClickListener { confirmButtonClicked() }
        bottomSheetSharedContactsClose.setOnClickListener { closeButtonClicked() }
    }

    private fun confirmButtonClicked() {
        setResultIfNeeded(true)
        dismiss()
    }

    private fun closeButtonClicked() {
        setResultIfNeeded(false)
        dismiss()
    }

    /**
     * The boolean goes in under EXTRA_ADD_TO_SHARED_CONTACTS_CONFIRMED_BUNDLE. A listener
     * registered on the parent fragment manager for the key reads it there.
     */
    private fun setResultIfNeeded(isConfirmed: Boolean) {
        when (viewMode) {
            SharedContactsDialogViewMode.CONFIRMATION -> {
                setFragmentResult(
                    EXTRA_ADD_TO_SHARED_CONTACTS_CONFIRMED_KEY,
                    bundleOf(EXTRA_ADD_TO_SHARED_CONTACTS_CONFIRMED_BUNDLE to isConfirmed)
                )
            }
            else -> Unit
        }
    }

    companion object {

        const val ADD_TO_SHARED_CONTACTS_FRAGMENT_TAG = "add_to_shared_contacts_fragment_tag"
        const val EXTRA_ADD_TO_SHARED_CONTACTS_CONFIRMED_KEY = "extra_add_to_shared_contacts_confirmed_key"
        const val EXTRA_ADD_TO_SHARED_CONTACTS_CONFIRMED_BUNDLE = "extra_add_to_shared_contacts_confirmed_bundle"

        private const val LOG_TAG = "ConfirmAddToSharedContactsDialog:"

        private const val EXTRA_VIEW_MODE = "extra_view_mode"
        private const val EXTRA_NUMBERS_DATA = "extra_numbers_data"

        /**
         * For SUCCEEDED, pass the number to show; leaving it null makes the dialog dismiss itself
         * in onCreate.
         */
        @JvmStatic
        fun newInstance(
            viewMode: SharedContactsDialogViewMode,
            number: String? = null
        ): ConfirmAddToSharedContactsDialog {
            val args = Bundle()
            val fragment = ConfirmAddToSharedContactsDialog()
            with(args) {
                putSerializable(EXTRA_VIEW_MODE, viewMode)
                putString(EXTRA_NUMBERS_DATA, number)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
