/*
 * Shows a bottom-sheet confirmation once a password has been changed. Tapping either of its two
 * buttons posts a fragment result under a fixed key to the parent fragment manager and then
 * dismisses the sheet. The theme is set in onCreate and is then handed to the dialog built in
 * onCreateDialog. The view binding exists only between onCreateView and onDestroyView.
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
import com.dortevik.mobile.databinding.FragmentLoginPasswordUpdateSuccessBinding

class PasswordUpdateSuccessFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only while the view exists; it is set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentLoginPasswordUpdateSuccessBinding? = null
    /**
     * Throws if read outside that window, so it must not be used after onDestroyView.
     */
    private val binding: FragmentLoginPasswordUpdateSuccessBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, because the theme passed to the dialog there comes from
        // this call.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BaseBottomSheetDialog(requireContext(), theme).apply {
            setHideable(true)
            setFullscreenDialog(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginPasswordUpdateSuccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.gotItBtn.setOnClickListener {
            closeBottomSheet()
        }
        binding.closeButton.setOnClickListener {
            closeBottomSheet()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Clearing the binding here releases the view hierarchy, because the fragment can outlive
        // its view.
        _binding = null
        super.onDestroyView()
    }

    private fun closeBottomSheet() {
        // A listener registered on the parent fragment manager under this key receives the empty
        // bundle. It is set before dismiss() so the result is posted before the sheet closes.
        parentFragmentManager.setFragmentResult(
            "nav_on_successful_password_update",
            Bundle.EMPTY
        )
        dismiss()
    }

    companion object {
        /**
         * Tag for callers that show or look up this sheet in a fragment manager; nothing in this
         * class reads it.
         */
        const val UPDATE_PASSWORD_SUCCESS_FRAGMENT_TAG =
            "update_password_success_fragment_tag"

        @JvmStatic
        fun newInstance(): PasswordUpdateSuccessFragment =
            PasswordUpdateSuccessFragment()
    }
}
