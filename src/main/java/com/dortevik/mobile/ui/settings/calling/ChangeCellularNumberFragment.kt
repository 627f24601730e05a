/*
 * Edits the user's cellular number and returns it only after VerificationCodeActivity succeeds.
 * The field is prefilled from arguments and checked on every edit. The Next menu item is enabled
 * only while the field shows no error. Two watchers share the field: the first formats and writes
 * the error, and the second reads that error to toggle Next, so they must stay in that order. Next
 * starts verification with the cleaned number, and onActivityResult posts the verified number as a
 * fragment result and navigates up.
 */
package com.dortevik.mobile.ui.settings.calling

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController

import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentChangeCellularNumberBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.VerificationCodeActivity
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher
import com.dortevik.mobile.utilities.SystemUtils
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.utilities.setTitleColor

class ChangeCellularNumberFragment : BaseFragment() {
    private var _binding: FragmentChangeCellularNumberBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Null until onCreateOptionsMenu runs, which is why the second watcher uses a safe call.
     */
    var menuItemNextStep: MenuItem? = null

    private var currentCellularNumber: String? = null

    private var currentDialplan: String? = null

    /**
     * A valid typed number that SystemUtils.isOwnNumber matches against this list gets the
     * own-number error.
     */
    var directNumbers: List<String> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentChangeCellularNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Missing arguments give an empty list and empty strings, so the field starts blank and
        // any verified number counts as a change.
        directNumbers = arguments?.getStringArray("direct_numbers")?.asList() ?: emptyList()
        currentDialplan = arguments?.getString("dialplan") ?: ""
        currentCellularNumber = arguments?.getString("current_cellular_number") ?: ""

        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the verification request is handled, and a null data intent is ignored. The
        // listener must use exactly "ChangeCellularRequestKey" and "CelluralChangeNumber".
        if (resultCode == Activity.RESULT_OK && requestCode == CallingModePreferencesFragmentV2.VERIFICATION_REQUEST_CODE) {
            data?.let {
                setFragmentResult("ChangeCellularRequestKey", bundleOf("CelluralChangeNumber" to it.getStringExtra("extra_cell_number")))
                findNavController().navigateUp()
            }
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    //region Private methods

    private fun initViews() {
        binding.run {
            refresh.isEnabled = false
            numberInputLayout.isErrorEnabled = true

            if (currentCellularNumber.isNullOrEmpty().not()) {
                numberEditText.setText(PhoneNumberFormatter.formatNumber(currentCellularNumber))
                // Puts the cursor after the prefilled text.
                numberEditText.setSelection(numberEditText.text?.length ?: 0)
            }

            // super.afterTextChanged formats the text first. Validation then works on the stripped
            // value.
            numberEditText.addTextChangedListener(object  : PhoneNumberFormattingTextWatcher(currentDialplan) {
                override fun afterTextChanged(number: Editable) {
                    super.afterTextChanged(number)
                    // Keeps only digits, # and *; for example "(555) 123-4567" becomes
                    // "5551234567", length 10.
                    val newvalue = number.toString().replace("[^#*0-9]".toRegex(), "")

                    var valid = false
                    val length = newvalue.length

                    // Valid needs 1 to 11 characters, ContactUtils.isValidNumber approval and no
                    // '*'. An empty field or a 12-digit entry gets the check-your-number error.
                    if ((length != 0) && (length <= 11)) {
                        valid = ContactUtils.isValidNumber(newvalue, true)

                        if (newvalue.contains("*"))
                            valid = false
                    }

                    if (valid) {
                        val isOwnNumber = SystemUtils.isOwnNumber(newvalue, directNumbers)
                        if (isOwnNumber) {
                            numberInputLayout.error = this@ChangeCellularNumberFragment.getStringWithAppName(R.string.PhoneNumberOwnNumber)
                        } else {
                            numberInputLayout.error = null
                        }
                    } else {
                        val error = numberInputLayout.error
                        val apMsg = getString(R.string.CheckThatYourPhoneNumberIsValid)
                        // The error is only reassigned when its text differs from the
                        // invalid-number message.
                        if (error == null || error.toString() != apMsg) {
                            numberInputLayout.error = apMsg
                        }
                    }
                    numberInputLayout.invalidate()
                }
            })

            // Registered after the validator so each edit sees the error just computed.
            numberEditText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    val isEnabled = numberInputLayout.error == null
                    menuItemNextStep?.isEnabled = isEnabled
                }
            })
        }
    }

    private fun onSaveClicked() {
        // Next does nothing while any error is showing.
        if (binding.numberInputLayout.error == null) {
            val textedittoEmpty = binding.numberEditText
            val cellNumber = textedittoEmpty.text.toString()

            if (cellNumber.isEmpty())
            {
                Toast.makeText(requireActivity().applicationContext, R.string.CellPhoneEmptyNumber, Toast.LENGTH_SHORT).show()
            } else {
                val number = cellNumber.replace("[^#*0-9]".toRegex(),"")
                // The cleaned, possibly shortened number is compared with the current one, and an
                // unchanged number starts no verification.
                val cutted = PhoneNumberFormatter.cutNumberIfNeeded(number)
                if (cutted != currentCellularNumber) {
                    val intent = Intent(activity, VerificationCodeActivity::class.java)
                    intent.putExtra("extra_cell_number", cutted)
                    // The outcome returns through onActivityResult with this request code.
                    startActivityForResult(intent, CallingModePreferencesFragmentV2.VERIFICATION_REQUEST_CODE)
                }
            }
        }
    }
    //endregion

    //region Menu methods

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_next, menu)
        // Next starts disabled with the surface_8 title color until an edit leaves no error.
        menu.findItem(R.id.menu_next).let {
            it.isEnabled = false
            it.setTitleColor(requireContext(), R.color.surface_8)

            menuItemNextStep = it
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_next -> {
                onSaveClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    //endregion
}
