/*
 * Drives the screen where the user asks for a verification code by email. The view model pushes
 * states, which redraw the send button and the explanation text. It also pushes one-off effects,
 * which show a server error snackbar or navigate to the code-check destination. Tapping the button
 * calls requestCode. A back press, from either the dispatcher callback or the listener interface,
 * posts a failed result and pops the back stack.
 */
package com.dortevik.mobile.ui.login.verification.sendcode.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentVerificationSendCodeBinding
import com.dortevik.mobile.ui.BackPressedListener
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.login.verification.sendcode.viewmodel.VerificationSendCodeViewModel
import com.dortevik.mobile.ui.login.verification.sendcode.viewmodel.VerificationSendCodeViewModel.VerificationSendCodeEffect
import com.dortevik.mobile.ui.login.verification.sendcode.viewmodel.VerificationSendCodeViewState
import com.dortevik.mobile.utilities.getAppName
import com.dortevik.mobile.utilities.setBoldOnSubstring

class VerificationSendCodeFragment : BaseFragment(), BackPressedListener {

    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window throws.
     */
    private var _binding: FragmentVerificationSendCodeBinding? = null
    private val binding: FragmentVerificationSendCodeBinding
        get() = _binding!!

    private val verificationSendCodeViewModel by viewModels<VerificationSendCodeViewModel>()

    /**
     * Enabled from creation, so every system back press goes to onBackPressed while the callback
     * is registered.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentVerificationSendCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner so updates stop with the view and arrive only while binding
        // is set.
        verificationSendCodeViewModel.viewStates().observe(viewLifecycleOwner) { viewState -> render(viewState) }
        // The cast throws ClassCastException if the view model emits any other effect type.
        verificationSendCodeViewModel.viewEffects().observe(viewLifecycleOwner) { effect ->
            renderEffects(effect as VerificationSendCodeEffect)
        }

        binding.sendCodeBtn.setOnClickListener { verificationSendCodeViewModel.requestCode() }

        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again for each new view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onStart() {
        super.onStart()

        setTitle(getString(R.string.VerifyYourIdentity))
    }

    private fun render(viewState: VerificationSendCodeViewState) {
        renderSendCodeButton(viewState.isLoading)
        renderEmail(viewState.email)
    }

    private fun renderSendCodeButton(isLoading: Boolean) {
        binding.sendCodeBtn.setLoading(isLoading)
        // Disabled while loading, so repeated taps cannot call requestCode again until isLoading
        // clears.
        binding.sendCodeBtn.isEnabled = !isLoading
    }

    private fun renderEmail(email: String?) {
        // A null or empty email falls back to the YourEmail text, which then also becomes the bold
        // substring.
        val email = if (email.isNullOrEmpty()) getString(R.string.YourEmail) else email
        val explanation = getString(
            R.string.VerificationExplanation,
            requireContext().getAppName(),
            email
        )
        binding.explanationText.text = setBoldOnSubstring(explanation, email)
    }

    private fun renderEffects(effect: VerificationSendCodeEffect) {
        when (effect) {
            VerificationSendCodeEffect.ShowErrorEffect -> showCommonServerErrorSnackbar()
            VerificationSendCodeEffect.OpenVerificationCheckCodeScreen -> openVerificationCheckCodeScreen()
        }
    }

    private fun openVerificationCheckCodeScreen() {
        findNavController().navigate(R.id.verification_check_code_fragment)
    }

    override fun onDestroyView() {
        // Drops references to the destroyed view hierarchy, since the fragment can outlive its
        // view.
        _binding = null
        super.onDestroyView()
    }

    // Reports an unsuccessful verification to the caller before leaving the screen
    override fun onBackPressed(): Boolean {
        // Set on the activity's fragment manager before popping, so a listener there for
        // mfa_request_key receives the false flag.
        requireActivity().supportFragmentManager.setFragmentResult(
            "mfa_request_key", bundleOf("mfa_request_result_is_success" to false)
        )
        findNavController().popBackStack()
        return true
    }
}
