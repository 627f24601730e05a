/*
 * Shows a bottom sheet dialog that carries an account id and a user id from newInstance, through
 * its arguments bundle, on to the next screen. onCreate sets the theme that onCreateDialog then
 * passes to the dialog, and the view binding exists only between onCreateView and onDestroyView.
 * The update button opens PasswordUpdateFragment with the same ids and dismisses this sheet, while
 * the close button only dismisses it.
 */
package com.dortevik.mobile.ui.login.updatepassword.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentLoginPasswordExplanationBinding
import kotlin.jvm.JvmStatic

class PasswordExplanationFragment : BottomSheetDialogFragment() {
    companion object {
        const val UPDATE_PASSWORD_EXPLANATION_FRAGMENT_TAG = "update_password_explanation_fragment_tag"

        @JvmStatic
        fun newInstance(accountId: String, userId: String) =
            PasswordExplanationFragment().apply {
                // The ids travel in the arguments bundle so they survive recreation of the
                // fragment, and openChangePasswordScreen reads them back under these same keys.
                arguments = Bundle().apply {
                    putString("account_id", accountId)
                    putString("user_id", userId)
                }
            }
    }

    private var _binding: FragmentLoginPasswordExplanationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because the non-null assertion throws
     * whenever _binding is null.
     */
    private val binding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which hands this theme to the dialog.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BaseBottomSheetDialog(requireContext(), theme)
        dialog.isHideable = true
        dialog.isFullscreenDialog = true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentLoginPasswordExplanationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.updatePasswordBtn.setOnClickListener { openChangePasswordScreen() }
        binding.closeButton.setOnClickListener { dismiss() }

        super.onViewCreated(view, savedInstanceState)
    }

    private fun openChangePasswordScreen() {
        val accountId: String = requireArguments().getString("account_id", null)
        val userId: String = requireArguments().getString("user_id", null)
        // Shown on the parent manager rather than this fragment's child manager.
        PasswordUpdateFragment.newInstance(accountId, userId)
            .show(parentFragmentManager, "password_change_fragment_tag")
        dismiss()
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep the destroyed view hierarchy while the fragment
        // itself stays alive.
        _binding = null
        super.onDestroyView()
    }
}
