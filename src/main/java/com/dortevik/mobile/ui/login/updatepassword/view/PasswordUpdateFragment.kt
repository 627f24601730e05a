/*
 * Runs a bottom-sheet dialog for choosing a new password. On every edit it sends both password
 * fields to PasswordUpdateViewModel, then renders the returned view state as field errors and
 * per-rule check markers. The submit button sends the new password along with the account and user
 * ids read from the arguments. One-shot effects from the view model show a connection error, open
 * a success sheet, or dismiss the sheet and publish a fragment result for the unauthorised case.
 * The back press and the close button share one exit path that asks for confirmation when either
 * field has text.
 */
package com.dortevik.mobile.ui.login.updatepassword.view

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentLoginUpdatePasswordBinding
import com.dortevik.mobile.ui.DialogsHelper
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.updatepassword.viewmodel.CheckState
import com.dortevik.mobile.ui.login.updatepassword.viewmodel.PasswordUpdateViewModel
import com.dortevik.mobile.ui.login.updatepassword.viewmodel.PasswordUpdateViewState
import com.dortevik.mobile.ui.views.common.CustomTextViewWithCheckMarker

class PasswordUpdateFragment : BottomSheetDialogFragment() {

    /**
     * Holds the current cancel-confirmation dialog so that a new one can replace it and its
     * negative button can dismiss it.
     */
    private var materialDialog: MaterialDialogFragment? = null

    private val passwordUpdateViewModel: PasswordUpdateViewModel by viewModels()

    private var _binding: FragmentLoginUpdatePasswordBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, because _binding is null
     * there.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here, before onCreateDialog runs, so that the `theme` passed to the dialog is
        // BottomSheetMaterialTheme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses go through the same confirmation check as the close button instead of
        // closing the sheet at once.
        val dialog = object : BaseBottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                confirmClosingOfFragment()
            }
        }.apply {
            isFullscreenDialog = true
            isHideable = true
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginUpdatePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Dismisses at once only when both fields are empty. For example, new field "abc" with an
     * empty confirm field shows the confirmation dialog instead.
     */
    internal fun confirmClosingOfFragment() {
        val isNewPasswordFieldNotEmpty = binding.newPswEditText.text.isNullOrEmpty().not()
        val isConfirmPasswordFieldNotEmpty = binding.confirmPswEditText.text.isNullOrEmpty().not()
        if (isNewPasswordFieldNotEmpty || isConfirmPasswordFieldNotEmpty) {
            showConfirmCancelUpdateDialog()
            return
        }
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.closeButton.setOnClickListener {
            confirmClosingOfFragment()
        }

        // Each watcher sends the current text of both fields, reading the other field from the
        // binding, so the view model always checks the pair together.
        binding.newPswEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                passwordUpdateViewModel.checkPassword(
                    s.toString(),
                    binding.confirmPswEditText.text.toString()
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.confirmPswEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                passwordUpdateViewModel.checkPassword(
                    binding.newPswEditText.text.toString(),
                    s.toString()
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.updatePasswordBtn.setOnClickListener {
            // The arguments are read at click time. A missing key gives null, and a fragment with
            // no arguments bundle at all makes requireArguments throw.
            val accountId = requireArguments().getString(ACCOUNT_ID_ARG, null)
            val userId = requireArguments().getString(USER_ID_ARG, null)
            passwordUpdateViewModel.updatePasswordClicked(
                binding.newPswEditText.text.toString(),
                accountId, userId
            )
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so render
        // never touches a cleared binding.
        passwordUpdateViewModel.viewStates()
            .observe(viewLifecycleOwner) { state -> render(state) }

        passwordUpdateViewModel.viewEffects()
            .observe(viewLifecycleOwner) { renderEffect(it as PasswordUpdateViewModel.PasswordChangeEffect) }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun renderEffect(effect: PasswordUpdateViewModel.PasswordChangeEffect) {
        // Matches effects by equality. Any effect outside these three is ignored.
        if (effect == PasswordUpdateViewModel.PasswordChangeEffect.PasswordUpdateCommonErrorEffect) {
            showErrorDialog()
        } else if (effect == PasswordUpdateViewModel.PasswordChangeEffect.PasswordUpdatedSuccessfullyEffect) {
            openSuccessfulChangePasswordScreen()
        } else if (effect == PasswordUpdateViewModel.PasswordChangeEffect.PasswordUpdateUnauthorisedErrorEffect) {
            dismiss()
            // The result goes to the parent fragment manager under this key, so a listener
            // registered there can react after the sheet closes.
            setFragmentResult(
                "password_change_unauthorised_result",
                bundleOf("password_change_is_unauthorised" to true)
            )
        }
    }

    private fun showErrorDialog() {
        DialogsHelper.showConnectionErrorDialog(requireActivity())
    }


    /**
     * Applies the whole state on every emission: two field errors, five rule markers, and the
     * button's enabled and loading flags.
     */
    private fun render(viewState: PasswordUpdateViewState) {
        renderNewPassword(viewState.newPasswordIsCorrect)
        renderConfirmPassword(viewState.confirmPasswordIsCorrect)
        binding.upperCaseView.setState(viewState.upperCaseState.toMarkerState())
        binding.lowerCaseView.setState(viewState.lowerCaseState.toMarkerState())
        binding.digitsView.setState(viewState.digitsState.toMarkerState())
        binding.specialCharacterView.setState(viewState.specialCharacterState.toMarkerState())
        binding.lengthView.setState(viewState.lengthState.toMarkerState())
        binding.updatePasswordBtn.isEnabled = viewState.updatePasswordButtonEnabled
        binding.updatePasswordBtn.setLoading(viewState.isLoading)
    }

    private fun renderConfirmPassword(confirmPasswordIsCorrect: Boolean?) {
        // Null clears the error exactly as true does; only false shows the PasswordsDoNotMatch
        // text.
        if (confirmPasswordIsCorrect == true || confirmPasswordIsCorrect == null) {
            binding.confirmPasswordInputLayout.error = ""
        } else if (confirmPasswordIsCorrect == false) {
            binding.confirmPasswordInputLayout.error = getString(R.string.PasswordsDoNotMatch)
        }
    }

    private fun renderNewPassword(newPasswordIsCorrect: Boolean?) {
        if (newPasswordIsCorrect == true || newPasswordIsCorrect == null) {
            binding.newPasswordInputLayout.error = ""
        } else if (newPasswordIsCorrect == false) {
            // The new-password layout gets a one-space error instead of a message. Which rule
            // failed is shown by the check markers set in render.
            binding.newPasswordInputLayout.error = " "
        }
    }

    private fun showConfirmCancelUpdateDialog() {
        // Dismisses any earlier confirmation first, so repeated back presses replace the dialog
        // rather than stacking copies.
        materialDialog?.dismiss()
        materialDialog = MaterialDialogFragment.createDialog(
            getString(R.string.DialogCancelTitle),
            getString(R.string.DialogCancelText),
            getString(R.string.DialogCancelBtnPositive),
            getString(R.string.DialogCancelBtnNegative),
            object : MaterialDialogFragment.OnClickDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment) {
                    // The positive button closes the whole password sheet; the negative one closes
                    // only the confirmation.
                    dismiss()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment) {
                    materialDialog?.dismiss()
                }
            }
        )
        // Not cancelable, so the user must pick one of the two buttons.
        materialDialog?.isCancelable = false
        // Shown in childFragmentManager, so the dialog is tied to this fragment.
        materialDialog?.show(childFragmentManager)
    }

    companion object {
        @JvmStatic
        fun newInstance(
            accountId: String,
            userId: String
        ): PasswordUpdateFragment {
            // Keeping the ids in the arguments bundle lets them survive fragment recreation,
            // unlike constructor parameters.
            return PasswordUpdateFragment().apply {
                arguments = Bundle().apply {
                    putString(ACCOUNT_ID_ARG, accountId)
                    putString(USER_ID_ARG, userId)
                }
            }
        }

        /**
         * Tag for callers that show or look up this sheet.
         */
        const val PASSWORD_CHANGE_FRAGMENT_TAG = "password_change_fragment_tag"
        private const val ACCOUNT_ID_ARG = "account_id"
        private const val USER_ID_ARG = "user_id"
    }

    private fun CheckState.toMarkerState(): CustomTextViewWithCheckMarker.MarkerState {
        // An exhaustive `when` with no else branch, so a new CheckState constant will not compile
        // until it is mapped. ERROR maps to INCORRECT.
        return when (this) {
            CheckState.CORRECT -> CustomTextViewWithCheckMarker.MarkerState.CORRECT
            CheckState.ERROR -> CustomTextViewWithCheckMarker.MarkerState.INCORRECT
            CheckState.NEUTRAL -> CustomTextViewWithCheckMarker.MarkerState.NEUTRAL
        }
    }

    private fun openSuccessfulChangePasswordScreen() {
        // The success sheet is shown on the parent manager before this one dismisses, so it does
        // not depend on this fragment still being attached.
        PasswordUpdateSuccessFragment.newInstance()
            .show(parentFragmentManager, "update_password_success_fragment_tag")
        dismiss()
    }

    override fun onDestroyView() {
        // The dialog fragment can outlive its view, so the binding is dropped here to avoid
        // holding destroyed views.
        _binding = null
        super.onDestroyView()
    }
}
