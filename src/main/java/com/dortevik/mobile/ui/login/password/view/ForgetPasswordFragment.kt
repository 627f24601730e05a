/*
 * A bottom sheet that asks for an email and requests a password reset for it through
 * ForgetPasswordViewModel.forgotPassword. It then reacts to the view model's effects. On success
 * it shows a confirmation with the entered address, hides the input and turns the send button into
 * a Done button. On failure it shows a short server-error toast. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.login.password.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.BottomSheetForgotPasswordBinding
import com.dortevik.mobile.ui.login.password.viewmodel.ForgetPasswordViewEffect
import com.dortevik.mobile.ui.login.password.viewmodel.ForgetPasswordViewModel
import com.dortevik.mobile.ui.settings.profile.EmailTextWatcher

/**
 * Provides UI to reset password (via bottom sheet notify)
 * */

class ForgetPasswordFragment : BottomSheetDialogFragment() {
    private val viewModel by viewModels<ForgetPasswordViewModel>()

    private var _binding: BottomSheetForgotPasswordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = BottomSheetForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BaseBottomSheetDialog(requireContext(), R.style.BottomSheetTheme).apply {
            isHideable = true
            isFullscreenDialog = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        observeEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initViews() = with(binding) {
        bottomSheetClose.setOnClickListener { dismiss() }
        sendDoneEmailButton.setOnClickListener(this@ForgetPasswordFragment::sendEmail)
        emailField.addTextChangedListener(EmailTextWatcher(binding.emailInputLayout))
        // Runs after the EmailTextWatcher, which is registered first. The button stays enabled
        // only while emailInputLayout has no error, whether null or empty.
        emailField.doAfterTextChanged {
            sendDoneEmailButton.isEnabled =
                emailInputLayout.error.isNullOrEmpty()
        }
    }

    private fun observeEvents() {
        // The cast throws if an effect of another type is emitted.
        viewModel.viewEffects().observe(this) { effect ->
            when (effect as ForgetPasswordViewEffect) {
                ForgetPasswordViewEffect.ShowDoneMessage -> {
                    binding.sendDoneEmailButton.apply {
                        setText(R.string.Done)
                        // Rebinding the same button means a second tap dismisses the sheet instead
                        // of sending another request.
                        setOnClickListener(this@ForgetPasswordFragment::done)
                    }
                    binding.bottomSheetText.text =
                        getString(R.string.PasswordResetLinkSent, binding.emailField.text.toString())
                    binding.emailInputLayout.isVisible = false
                }
                ForgetPasswordViewEffect.ShowSomethingWentWrong ->
                    Toast.makeText(context, R.string.CommonServerError, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The unused View parameter lets this serve as a click-listener method reference; it sends the
     * field's current text as is.
     */
    private fun sendEmail(v: View) = with(viewModel) {
        forgotPassword(binding.emailField.text.toString())
    }

    private fun done(v: View) {
        dismiss()
    }
}
