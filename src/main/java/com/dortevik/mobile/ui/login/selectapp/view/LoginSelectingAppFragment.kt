/*
 * Takes an access code on the login screen and passes the outcome to the activity-wide login flow.
 * Text edits and the save button go to SelectingAppViewModel. Its view states set the logo's
 * visibility and the save button's enabled and loading look. Its one-off effects show errors, open
 * a debug choice dialog, or start app setup through the shared LoginViewModel. Keyboard show and
 * hide events from the root layout go to the same view model, and every observer is tied to the
 * view's lifetime.
 */
package com.dortevik.mobile.ui.login.selectapp.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentLoginSelectingBinding
import com.dortevik.mobile.ui.KeyboardStateLayout
import com.dortevik.mobile.ui.login.main.viewmodel.LoginViewModel
import com.dortevik.mobile.ui.login.selectapp.viewmodel.AccessCodeDebugOption
import com.dortevik.mobile.ui.login.selectapp.viewmodel.SelectAppViewEffect
import com.dortevik.mobile.ui.login.selectapp.viewmodel.SelectAppViewState
import com.dortevik.mobile.ui.login.selectapp.viewmodel.SelectingAppViewModel
import com.dortevik.mobile.ui.views.common.ErrorSnackbar

class LoginSelectingAppFragment : Fragment(), KeyboardStateLayout.OnKeyboardStateListener {

    companion object {
        /**
         * indexOf returns this value when the checked option is not in the list, so the dialog
         * then preselects the first item.
         */
        private const val INDEX_NOT_FOUND = -1
        private const val LOG_TAG = "LoginSelectingAppFragment:"
    }

    /**
     * Scoped to the activity, so the setup calls reach the login view model shared across the
     * login screens, while selectingAppViewModel belongs to this fragment alone.
     */
    private val loginViewModel: LoginViewModel by activityViewModels()
    private val selectingAppViewModel: SelectingAppViewModel by viewModels()

    private var _binding: FragmentLoginSelectingBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it may only be used while the
     * view exists.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLoginSelectingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All four setup steps read binding, which onCreateView has already set at this point.
        setupListeners()
        setupAppNameInputField()
        observeViewState()
        observeViewEffects()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view hierarchy be freed while the fragment itself lives
        // on, for example on the back stack.
        _binding = null
    }

    override fun onKeyboardStateChanged(isShown: Boolean) {
        selectingAppViewModel.keyboardStateChanged(isShown)
    }

    private fun observeViewState() {
        // Observing with viewLifecycleOwner ties delivery to the view's lifetime, which is the
        // same window in which binding is valid.
        selectingAppViewModel.viewStates().observe(viewLifecycleOwner) { state ->
            render(state)
        }
    }

    private fun observeViewEffects() {
        selectingAppViewModel.viewEffects().observe(viewLifecycleOwner) {
            // The cast fails at runtime if the stream ever emits a value of another type.
            handleViewEffects(it as SelectAppViewEffect)
        }
    }

    private fun setupListeners() {
        // The root layout reports keyboard visibility back through onKeyboardStateChanged.
        binding.root.setOnKeyboardStateListener(this)

        binding.saveAccessCodeButton.setOnClickListener {
            selectingAppViewModel.saveAccessCode(binding.accessCodeEditText.text.toString())
        }
    }

    private fun setupAppNameInputField() =
        binding.accessCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                Unit

            // Sends the whole current text after every edit, so the view model always holds the
            // latest input.
            override fun afterTextChanged(s: Editable?) {
                selectingAppViewModel.accessCodeChanged(s.toString())
            }
        })

    private fun render(viewState: SelectAppViewState) {
        with(binding) {
            loginLogo.isVisible = viewState.isLogoVisible
            saveAccessCodeButton.apply {
                isEnabled = viewState.isSaveCodeButtonEnabled
                setLoading(viewState.isLoading)
            }
        }
    }

    private fun handleViewEffects(viewEffect: SelectAppViewEffect) {
        when (viewEffect) {
            SelectAppViewEffect.ShowAccessCodeNotRecognizedError -> showError(R.string.ProvidedAccessCodeNotRecognized)
            SelectAppViewEffect.ShowGenericError -> showError(R.string.CommonServerError)
            is SelectAppViewEffect.ShowAccessCodeDebugMenu -> showAccessCodeDebugDialog(viewEffect.optionsList, viewEffect.checkedOption)
            is SelectAppViewEffect.StartInitByCustomerInfo -> loginViewModel.initAppByCustomerInfo(viewEffect.customerInfoDomainModel, viewEffect.accessCode)
            SelectAppViewEffect.StartInitByPredefinedAppConfig -> loginViewModel.initAppByPredefinedAppConfig()
        }
    }

    private fun showAccessCodeDebugDialog(options: List<AccessCodeDebugOption>, checkedOption: AccessCodeDebugOption) {
        val materialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.DebugDialogChooseNodeTitle))
            .setNeutralButton(getString(R.string.Cancel)) { dialog, _ ->
                dialog.dismiss()
            }

        val array = options.map { getName(it) }.toTypedArray()
        // Example: with options PROD_SERVICE, NON_PROD_SERVICE and PREDEFINED_CONFIG, a checked
        // NON_PROD_SERVICE gives index 1, and an unlisted option gives 0.
        val index = options.indexOf(checkedOption).takeIf { it != INDEX_NOT_FOUND } ?: 0

        // which indexes array, and array was built from options in the same order, so it maps
        // straight back to an option; getOrNull skips any index out of range.
        materialAlertDialogBuilder.setSingleChoiceItems(array, index) { dialog, which ->
            options.getOrNull(which)?.let { option ->
                selectingAppViewModel.debugOptionSelected(option)
            }
            // Closes the dialog right after a pick, so one tap both selects and dismisses.
            dialog.dismiss()
        }

        materialAlertDialogBuilder.show()
    }

    /**
     * The when covers every enum value, so adding a new option fails to compile until it gets a
     * label here.
     */
    private fun getName(option: AccessCodeDebugOption): String = getString(when(option) {
        AccessCodeDebugOption.PROD_SERVICE -> R.string.ProdAccessCodeService
        AccessCodeDebugOption.NON_PROD_SERVICE -> R.string.NonProdAccessCodeService
        AccessCodeDebugOption.PREDEFINED_CONFIG -> R.string.UsePredefinedAppConfig
    })

    private fun showError(@StringRes errorMessageResId: Int) {
        // Shows the message on the root view, with LOG_TAG passed along to ErrorSnackbar.
        ErrorSnackbar.show(binding.root, getString(errorMessageResId), LOG_TAG)
    }
}
