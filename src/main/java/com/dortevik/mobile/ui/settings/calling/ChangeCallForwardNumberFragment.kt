/*
 * Lets the user enter a call-forwarding number, checks it on every edit, and returns the accepted
 * text to the previous screen as a fragment result. A formatting text watcher sets or clears the
 * input layout's error, and a second watcher then enables the Done menu item only while no error
 * is shown. Choosing Done checks the error again before the number is published. The
 * activity-scoped view model supplies the country code and the validation strategy.
 */
package com.dortevik.mobile.ui.settings.calling

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.validationstrategy.NumberValidationResult
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentChangeForwardNumberBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher

/**
 * fragment for editing the number that calls are forwarded to
*/
class ChangeCallForwardNumberFragment : BaseFragment() {

    private val callForwardingViewModel: CallForwardingViewModel by activityViewModels()

    private var _binding: FragmentChangeForwardNumberBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Stays null until onCreateOptionsMenu runs, so the second watcher's safe call does nothing
     * before the menu exists.
     */
    var doneMenuItem: MenuItem? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChangeForwardNumberBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        initViews()
    }

    private fun initViews() {
        val externalNumber = arguments?.getString("external_number")

        with(binding) {
            refresh.isEnabled = false

            numberInputLayout.isErrorEnabled = true

            val watcher: TextWatcher = object : PhoneNumberFormattingTextWatcher(
                callForwardingViewModel.countryCode,
                resources.getInteger(R.integer.edit_text_number_max_length),
                false
            ) {
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    // Keeps only digits, plus, hash and star, so "+1 (555) 010-0000" becomes
                    // "+15550100000" before validation.
                    val cleanNumber = s.toString().replace("[^+#*0-9]".toRegex(), "")

                    var result = callForwardingViewModel.callForwadValidationStrategy
                        ?.let { callForwadValidationStrategy ->
                            ContactUtils.isValidNumber(
                                cleanNumber,
                                false,
                                callForwadValidationStrategy
                            )
                        } ?: run {
                        // When the view model has no validation strategy, every number counts as
                        // invalid.
                        NumberValidationResult(false)
                    }

                    if (!result.isNumberValid) {
                        val currentError = numberInputLayout.error
                        // Uses the strategy's own message when it reports one, otherwise a generic
                        // invalid-number string.
                        val errorMessage = if (result.hasError())
                            getString(result.errorStringResId)
                        else
                            getString(R.string.InvalidNumber)
                        // Sets the error only when the message changes, so the same error is not
                        // assigned again on every keystroke.
                        if (currentError == null || currentError.toString() != errorMessage) {
                            numberInputLayout.error = errorMessage
                        }
                    } else {
                        numberInputLayout.error = null
                    }
                    numberInputLayout.invalidate()
                }
            }

            // The prefilled number is set before either watcher is attached, so it is not
            // validated, and the error stays null until the user edits it.
            if (!externalNumber.isNullOrEmpty()) {
                numberEditText.setText(PhoneNumberFormatter.formatNumber(externalNumber))
                numberEditText.setSelection(numberEditText.text?.length ?: 0)
            }

            numberEditText.addTextChangedListener(watcher)

            // This watcher is added after the validating one, so it runs once this edit's error
            // has been updated. Done is then enabled exactly when no error is shown.
            numberEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    doneMenuItem?.isEnabled = numberInputLayout.error == null
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * Posts the edit text as displayed, not the cleaned digits, under a fixed key pair that the
     * caller must listen for, then pops back.
     */
    private fun navigateToBaseScreen(externalNumber: String) {
        setFragmentResult(
            "EXTRA_CALL_FORWARD_KEY",
            bundleOf("BUNDLE_CALL_FORWARD_CHANGE_NUMBER" to externalNumber)
        )
        findNavController().navigateUp()
    }

    private fun onDoneClicked() {
        if (binding.numberInputLayout.error == null) {
            navigateToBaseScreen(binding.numberEditText.text.toString())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_done, menu)
        // Done starts disabled and is enabled only by the second watcher after an edit that leaves
        // no error.
        doneMenuItem = menu.findItem(R.id.menu_done).apply { isEnabled = false }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == R.id.menu_done) {
        onDoneClicked()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        // Drops the binding so the fragment does not keep the destroyed view hierarchy alive.
        _binding = null
        super.onDestroyView()
    }
}
