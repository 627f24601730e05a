/*
 * Shows and edits a call-forwarding target number, with a caller-ID choice and a key-press option,
 * and passes every user action to CallForwardExternalNumberViewModel. The view model's states are
 * drawn by render and its one-off effects by renderEffect, both observed for the view's lifetime.
 * The number field's validator also reports each edit and its error flag back to the view model,
 * which keeps the Save menu item in step. The forward mode from the navigation arguments is given
 * to the view model in onCreate, before any view is set up.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.forwardnumber

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallForwardForwardingNumberBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.immediately.forwardnumber.viewmodel.CallForwardExternalNumberViewModel
import com.dortevik.mobile.ui.settings.calling.v2.immediately.forwardnumber.viewmodel.CallForwardExternalNumberViewModel.CallForwardExternalNumberEffect
import com.dortevik.mobile.ui.settings.calling.v2.immediately.forwardnumber.viewmodel.CallForwardExternalNumberViewState
import com.dortevik.mobile.ui.views.common.CustomNumberTextInput
import kotlin.text.Regex

@Suppress("TooManyFunctions")
class CallForwardExternalNumberFragment : BaseFragment() {
    /**
     * Holds the binding only between onCreateView and onDestroyView; reading binding outside that
     * window throws.
     */
    private var _binding: FragmentCallForwardForwardingNumberBinding? = null
    private val binding get() = _binding!!
    /**
     * Stays null until the menu is inflated, so render skips the Save item until then;
     * onCreateMenu sets its first enabled state from the view model.
     */
    private var menuItemSave: MenuItem? = null
    private val viewModel: CallForwardExternalNumberViewModel by viewModels()
    private val args: CallForwardExternalNumberFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setCallForwardMode(args.isOfflineMode)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCallForwardForwardingNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun setListeners() {
        with(binding) {
            originalNumber.setOnClickListener { viewModel.originalNumberSelected() }
            companyNumber.setOnClickListener { viewModel.companyNumberSelected() }
            requireKey.setOnClickListener { viewModel.checkRequireKeyPressChanged(requireKey.isChecked) }
            // getErrorId is initialised when the fragment is built, so it is ready here even
            // though it is declared further down.
            externalNumberText.setValidatorNumber(viewModel.getCountryCode(), getErrorId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupMenuOptions()
        viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
        // Effects are cast to CallForwardExternalNumberEffect, and renderEffect handles
        // CloseScreen and SaveCallForwardError.
        viewModel.viewEffects().observe(viewLifecycleOwner) { renderEffect(it as CallForwardExternalNumberEffect) }
        setListeners()
        // Turns off the pull-to-refresh gesture; the spinner is still shown or hidden by render
        // through isRefreshing.
        binding.refresh.setEnabled(false)
    }

    private fun setupMenuOptions() {
        val menuHost: MenuHost = requireActivity()

        // Binding the provider to viewLifecycleOwner with RESUMED shows the menu only while
        // resumed and removes it when the view is destroyed.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_save, menu)
                menuItemSave = menu.findItem(R.id.menu_save).apply {
                    isEnabled = viewModel.isSaveEnabled()
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_save -> viewModel.saveClicked()
                }
                // Returns true for any item, so every menu selection counts as handled here.
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    @Suppress("CyclomaticComplexMethod")
    private fun render(viewState: CallForwardExternalNumberViewState) {
        with(binding) {
            externalNumberText.setText(viewState.inputNumber)
            originalNumber.setChecked(viewState.keepCallerId)
            // The two caller-ID options are always set as opposites, so exactly one is checked.
            companyNumber.setChecked(!viewState.keepCallerId)
            requireKey.setChecked(viewState.requireKeyPress)
            refresh.setRefreshing(viewState.isRefreshing)
            // Save tracks the state's error flag: while the number is flagged as an error, Save is
            // disabled.
            menuItemSave?.isEnabled = !viewState.isError
        }
    }

    private fun renderEffect(effect: CallForwardExternalNumberEffect) {
        when (effect) {
            CallForwardExternalNumberEffect.CloseScreen -> {
                // Leaves the screen by popping this destination off the back stack.
                findNavController().popBackStack()
            }
            CallForwardExternalNumberEffect.SaveCallForwardError -> {
                showCommonServerErrorSnackbar()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    private val getErrorId = object : CustomNumberTextInput.NumberTextValidator {

        @StringRes
        override fun validate(text: String): Int? {
            // Empty input shows no error, but the view model is told about the empty text and an
            // error flag so that nothing stale is kept or saved.
            if (text.isEmpty()) {
                viewModel.textChanged(text)
                viewModel.errorChanged(true)
                return null
            }
            // Keep only digits, '#' and '*'
            val numberToValidate = Regex("[^#*0-9]").replace(text, "")
            // For example, "+1 (555) 01*#" reaches this point as "155501*#", which is then checked
            // with the view model's strategy.
            val callForwardValidationStrategy = viewModel.callForwardValidationStrategy
            val validationResult =
                ContactUtils.isValidNumber(
                    numberToValidate,
                    false,
                    callForwardValidationStrategy
                )

            @StringRes
            val errorId: Int? =
                when (validationResult.isNumberValid) {
                    // A valid number clears the error; an invalid one shows the result's own
                    // message if it has one, or R.string.InvalidNumber if not.
                    true -> null
                    else -> if (validationResult.hasError()) validationResult.errorStringResId else R.string.InvalidNumber
                }
            // The validator also acts as the change listener: every edit pushes the raw
            // text and an error flag to the view model.
            viewModel.textChanged(text)
            viewModel.errorChanged(errorId != null)

            return errorId
        }
    }
}
