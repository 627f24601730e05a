/*
 * Runs a screen for changing either the account password or the voicemail PIN. Every edit in the
 * three fields sends a snapshot of all three texts to the view model. The view model sends back
 * three things: a LiveData view state with loading, save-enabled and validation errors; a flow
 * that picks password or PIN mode; and one-shot effects that open result dialogs. The mode sets
 * the title, the keyboard, the hints, whether the current-password field is shown, and the input
 * filters. The binding, the dialog and the observers exist only between onCreateView and
 * onDestroyView.
 */
package com.dortevik.mobile.ui.settings.profile.changepassword.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController

import com.google.android.material.textfield.TextInputLayout
import com.dortevik.android.asl.password.ConfirmPasswordValidationError
import com.dortevik.android.asl.password.PasswordValidationError
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentChangePasswordBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.collectTextChanges
import com.dortevik.mobile.ui.settings.profile.ProfileDialogs
import com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel.ChangePasswordUserAction
import com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel.ChangePasswordViewEffect
import com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel.ChangePasswordViewModel
import com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel.ChangePasswordViewState
import com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel.PasswordTypeViewState

import kotlinx.coroutines.launch

class ChangePasswordFragment : BaseFragment() {

    private var _binding: FragmentChangePasswordBinding? = null
    /**
     * checkNotNull throws IllegalStateException if the binding is read before onCreateView or
     * after onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * The viewModels() delegate scopes the view model to this fragment, so it survives view
     * recreation and configuration changes.
     */
    val viewModel: ChangePasswordViewModel by viewModels()

    /**
     * Holds at most one open result dialog, because each effect dismisses the previous one before
     * replacing it.
     */
    private var materialDialog: AlertDialog? = null

    private var saveMenuItem: MenuItem? = null

    /**
     * Assigned in initViews, which onViewCreated runs before the input-state collector that sets
     * its isVoicemailPin and installs it on the fields.
     */
    lateinit var passwordInputFilter: PasswordInputFilter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentChangePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this, onCreateOptionsMenu is never called and the save item never appears.
        setHasOptionsMenu(true)

        initViews()
        observeViewState()
        observeInputViewState()
        observeViewEffects()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
        // Starts from the latest view state, disabled if none; renderSaveMenu updates it. Until
        // this runs saveMenuItem is null, so a state rendered earlier leaves the item untouched.
        saveMenuItem = menu.findItem(R.id.menu_save).apply {
            isEnabled = viewModel.viewStates().value?.isSaveEnabled ?: false
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the click so it is not passed on to other handlers.
        return if (item.itemId == R.id.menu_save) {
            onSaveClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view it was built for.
        materialDialog?.dismiss()
        materialDialog = null
        _binding = null
        super.onDestroyView()
    }

    private fun initViews() {
        // The callback passed to the filter shows the unsupported-symbol toast.
        passwordInputFilter = PasswordInputFilter {
            Toast.makeText(context, R.string.PasswordUnsupportedSymbolToast, Toast.LENGTH_SHORT)
                .show()
        }

        // Every field reports all three texts, so the view model always gets a full snapshot no
        // matter which field changed.
        binding.currPswEditText.collectTextChanges(viewLifecycleOwner) { passwordTextChanged() }
        binding.newPswEditText.collectTextChanges(viewLifecycleOwner) { passwordTextChanged() }
        binding.confirmPswEditText.collectTextChanges(viewLifecycleOwner) { passwordTextChanged() }
    }

    private fun passwordTextChanged() {
        val action = ChangePasswordUserAction.PasswordTextChanged(
            currentPassword = binding.currPswEditText.text.toString(),
            newPassword = binding.newPswEditText.text.toString(),
            confirmPassword = binding.confirmPswEditText.text.toString(),
        )
        viewModel.handle(action)
    }

    private fun observeViewState() {
        // Bound to viewLifecycleOwner, so renderState is not called while the view is destroyed.
        viewModel.viewStates().observe(viewLifecycleOwner, ::renderState)
    }

    private fun observeInputViewState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector is cancelled when the view stops and started again on each return to
            // STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.inputViewState.collect { state ->
                    when (state) {
                        // Before a mode is known, the fields keep their layout defaults.
                        PasswordTypeViewState.NotInitialized -> Unit
                        is PasswordTypeViewState.PasswordType -> {
                            updateTitle(state.isVoicemailPin)
                            updateKeyboardInputType(state.allowOnlyDigits)
                            // Set before updateTextFields installs the same filter instance on all
                            // three fields.
                            passwordInputFilter.isVoicemailPin = state.isVoicemailPin
                            updateTextFields(state.isVoicemailPin)
                        }
                    }
                }
            }
        }
    }

    private fun renderState(state: ChangePasswordViewState) {
        renderIsLoading(state.isLoading)
        renderSaveMenu(state.isSaveEnabled)
        renderNewPasswordError(state.newPasswordValidationError)
        renderConfirmPasswordError(state.confirmPasswordValidationError)
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // The cast throws ClassCastException if an effect of another type is ever emitted.
            handleEffect(it as ChangePasswordViewEffect)
        }
    }

    private fun handleEffect(effect: ChangePasswordViewEffect) {
        when (effect) {
            is ChangePasswordViewEffect.ShowFailureDialog -> {
                materialDialog?.dismiss()
                materialDialog =
                    ProfileDialogs.createPasswordChangedFailedDialog(
                        context = requireContext(),
                        isVoicemailPin = effect.forVoicemailPin
                    )
                materialDialog?.show()
            }
            is ChangePasswordViewEffect.ShowInvalidCurrentPasswordDialog -> {
                // After a current-password mismatch, all three fields are cleared so every value
                // has to be entered again.
                binding.currPswEditText.setText("")
                binding.newPswEditText.setText("")
                binding.confirmPswEditText.setText("")

                materialDialog?.dismiss()
                materialDialog =
                    ProfileDialogs
                        .createPasswordChangedFailedCurrentPasswordMismatchDialog(
                            context = requireContext(),
                            isVoicemailPin = effect.forVoicemailPin
                        )
                materialDialog?.show()
            }
            is ChangePasswordViewEffect.ShowSuccessDialog -> {
                materialDialog?.dismiss()
                materialDialog =
                    ProfileDialogs.createPasswordChangedDialog(
                        context = requireContext(),
                        isVoicemailPin = effect.forVoicemailPin
                    ) {
                        // Leaves the screen through this dialog callback; when that callback runs
                        // is decided by ProfileDialogs.
                        findNavController().navigateUp()
                    }
                materialDialog?.show()
            }
        }
    }

    private fun renderIsLoading(isLoading: Boolean) {
        // While a request runs, the fields are disabled so their texts cannot change under it.
        binding.refresh.isRefreshing = isLoading
        binding.currPswEditText.isEnabled = !isLoading
        binding.newPswEditText.isEnabled = !isLoading
        binding.confirmPswEditText.isEnabled = !isLoading
    }

    private fun renderSaveMenu(isSaveEnabled: Boolean) {
        // Stays null until the menu is created, so earlier states are skipped here and picked up
        // by onCreateOptionsMenu instead.
        saveMenuItem?.isEnabled = isSaveEnabled
    }

    private fun renderNewPasswordError(error: PasswordValidationError?) {
        binding.newPasswordInputLayout.updateError(error?.getString(requireContext()))
    }

    private fun renderConfirmPasswordError(error: ConfirmPasswordValidationError?) {
        binding.confirmPasswordInputLayout.updateError(error?.getString(requireContext()))
    }

    /**
     * Maps each validation error to its message. The length errors format their limit into the
     * text; for example, ShortLength with allowedMinLength 8 fills 8 into PasswordShortError.
     * Because the when is an expression, a new error type must be added here before this compiles.
     */
    private fun PasswordValidationError.getString(context: Context) = when (this) {
        is PasswordValidationError.ShortLength -> context.getString(
            R.string.PasswordShortError,
            allowedMinLength
        )
        is PasswordValidationError.LargeLength -> context.getString(
            R.string.PasswordLargeError,
            allowedMaxLength
        )
        PasswordValidationError.NoLetter -> context.getString(R.string.PasswordNoLetterError)
        PasswordValidationError.NoDigitOrCharacter -> context.getString(R.string.PasswordNoNumberError)
        PasswordValidationError.NoLowercaseLetter -> context.getString(R.string.PasswordNoLowercaseLetterError)
        PasswordValidationError.NoUppercaseLetter -> context.getString(R.string.PasswordNoUppercaseLetterError)
        PasswordValidationError.NoDigit -> context.getString(R.string.PasswordNoDigitError)
        PasswordValidationError.NoSpecialCharacter -> context.getString(R.string.PasswordNoSpecialCharacterError)
        // The forbidden-character error reuses the toast's string, so the inline error and the
        // toast read the same.
        PasswordValidationError.ForbiddenCharacter -> context.getString(R.string.PasswordUnsupportedSymbolToast)
    }

    private fun ConfirmPasswordValidationError.getString(context: Context) = when (this) {
        ConfirmPasswordValidationError.PasswordsDoNotMatch -> context.getString(R.string.PasswordsDoNotMatch)
    }

    /**
     * A null clears the error. A message equal to the one already shown is not assigned again, so
     * each state render leaves an unchanged error as it is.
     */
    private fun TextInputLayout.updateError(errorString: String?) {
        if (errorString == null) {
            error = null
        } else if (errorString != error?.toString()) {
            error = errorString
        }
        invalidate()
    }

    fun updateTextFields(isVoicemailPin: Boolean) {
        // In PIN mode the current-password field is hidden, yet onSaveClicked still reads its
        // text.
        binding.currentPasswordInputLayout.visibility =
            if (isVoicemailPin) View.GONE else View.VISIBLE

        binding.newPasswordInputLayout.setHint(
            if (isVoicemailPin) R.string.NewVoicemailPIN else R.string.NewPassword
        )
        binding.confirmPasswordInputLayout.setHint(
            if (isVoicemailPin) R.string.ConfirmNewVoicemailPIN else R.string.ConfirmPassword
        )

        // One filter array is shared by all three fields. PIN mode gets only the password filter.
        // Password mode also caps the length at maxPasswordLength; with 64, for example, typing
        // beyond 64 characters is dropped.
        val filters = if (isVoicemailPin) {
            arrayOf<InputFilter>(passwordInputFilter)
        } else {
            arrayOf(passwordInputFilter, InputFilter.LengthFilter(viewModel.maxPasswordLength))
        }

        binding.currPswEditText.filters = filters
        binding.newPswEditText.filters = filters
        binding.confirmPswEditText.filters = filters
    }

    fun updateTitle(isVoicemailPin: Boolean) {
        val title = getString(
            if (isVoicemailPin) R.string.ChangeVoicemailPIN else R.string.ChangePassword
        )
        setTitle(title)
    }

    fun updateKeyboardInputType(allowOnlyDigits: Boolean) {
        // Only the new and confirm fields switch keyboards; the current-password field keeps its
        // layout input type. Digits-only mode uses a number keyboard with masked input.
        if (allowOnlyDigits) {
            binding.newPswEditText.inputType = InputType.TYPE_CLASS_NUMBER or
                InputType.TYPE_NUMBER_VARIATION_PASSWORD
            binding.confirmPswEditText.inputType = InputType.TYPE_CLASS_NUMBER or
                InputType.TYPE_NUMBER_VARIATION_PASSWORD
        } else {
            binding.newPswEditText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.confirmPswEditText.inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        // Set after inputType, because assigning a password input type can change the field's
        // font; this restores the default.
        binding.newPswEditText.typeface = Typeface.DEFAULT
        binding.confirmPswEditText.typeface = Typeface.DEFAULT
    }

    /**
     * Only the current and new passwords are sent; the confirmation is checked through the earlier
     * text-change actions.
     */
    private fun onSaveClicked() {
        viewModel.handle(
            ChangePasswordUserAction.SaveClicked(
                currentPassword = binding.currPswEditText.text.toString(),
                newPassword = binding.newPswEditText.text.toString(),
            )
        )
    }
}
