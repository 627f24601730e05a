/*
 * Shows a keypad for entering a phone number to transfer the current call to, and hands the typed
 * number to a view model that decides what happens next. The view model is initialized with the
 * picker type taken from the arguments, and key presses and toolbar or button taps are sent to it
 * as actions. The observed states drive the number formatting, the dialing of a new call and the
 * "already in a call" dialog, while a one-off effect shows the failure dialog. All view access
 * goes through the binding, which exists only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.AppConfigStore
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentTransferDialpadBinding
import com.dortevik.mobile.ui.home.DndViewModel
import com.dortevik.mobile.ui.home.showDndToolbarIfNeeded
import com.dortevik.mobile.ui.views.DialpadViewV2
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment.ContactPickerType
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadAction.CloseClickAction
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadAction.ConfirmTransferAction
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadAction.PressBackAction
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadAction.TransferCallAction
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadState.AddNewCall
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadState.ContactIsInCall
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadViewEffect.WrongNumberError
import com.dortevik.mobile.viewmodelutils.Effect
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import com.dortevik.mobile.viewmodelutils.ViewState
import javax.inject.Inject

class TransferDialpadFragment : Fragment() {

    private var _binding: FragmentTransferDialpadBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val binding get() = _binding!!

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Assigned in onViewCreated, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: TransferDialpadViewModel
    private lateinit var pickerType: ContactPickerType

    private val dndViewModel : DndViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns a missing or wrongly typed argument into null, which then throws, so
        // the fragment must be built through newInstance.
        pickerType = arguments?.get(
            BUNDLE_ARGS_PICKER_TYPE
        ) as? ContactPickerType ?: throw IllegalArgumentException("bundleArgsPickerType should be passed")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTransferDialpadBinding.inflate(inflater, container, false)
        activity?.also {
            // requireViewById throws if the inflated layout has no dnd_toolbar view.
            it.showDndToolbarIfNeeded(viewLifecycleOwner, binding.root.requireViewById(R.id.dnd_toolbar), dndViewModel)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as CallActivity).callActivityComponent.inject(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(TransferDialpadViewModelImpl::class.java)
        // The picker type has to reach the view model before any action is sent, since every later
        // action goes through it.
        viewModel.initViewModel(pickerType)

        setupDialPad()
        with (binding.keypadToolbar.toolbar) {
            setTitle(getString(R.string.Keypad))
            inflateMenu(R.menu.menu_terms)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { viewModel.sendAction(PressBackAction) }
            setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.action_close) {
                    viewModel.sendAction(CloseClickAction)
                }
                // Returning true marks every menu click as handled, including items other than
                // close.
                true
            }
        }

        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect: Effect ->
            when(viewEffect) {
                is WrongNumberError -> {
                    MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                        .setPositiveButton(R.string.Ok) { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        }
                        .setTitle(getString(R.string.WeAreSorry))
                        .setMessage(getString(R.string.CouldNotTransferTheCall))
                        .show()
                }
            }
        }
        viewModel.viewStates().observe(viewLifecycleOwner) { state: ViewState ->
            when(state){
                is TransferDialpadState.Fetched -> {
                    // Formatting uses the country code from the Fetched state and caps the input
                    // at the length from resources.
                    binding.number.addTextChangedListener(PhoneNumberFormattingTextWatcher(
                        state.countryCode,
                        resources.getInteger(R.integer.edit_text_number_max_length),
                        false
                    ))
                }
                is AddNewCall -> {
                    CallHelper.getInstance().makeCall(activity as AppCompatActivity, state.phone)
                }
                is ContactIsInCall -> {
                    // With a name, the name and a space come before the active-call text; when the
                    // name is null, the text is used alone.
                    val title = state.name?.let { it + " " + getString(R.string.IsOnAnActiveCall) }
                        ?: getString(R.string.IsOnAnActiveCall)
                    val alertDialogBuilder = MaterialAlertDialogBuilder(requireContext(),
                        R.style.MaterialAlertDialog)
                        .setPositiveButton(R.string.Transfer) { dialog: DialogInterface, _: Int ->
                            viewModel.sendAction(ConfirmTransferAction(state.phone))
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.Cancel) { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                        }
                        .setTitle(title)
                        .setMessage(getString(R.string.DoYouStillWantToTransfer))
                        .show()
                }
            }
        }
    }

    private fun setupDialPad() {
        // Stays disabled until keyPressed finds non-empty text, so an empty number is never
        // submitted.
        binding.dialBtn.isEnabled = false
        binding.dialBtn.setOnClickListener {
            viewModel.sendAction(TransferCallAction(binding.number.text.toString()))
        }
        binding.dialpad.setLisener(object : DialpadViewV2.KeyClickListener {
            override fun onKeyPressed(keyCode: Int) {
                keyPressed(keyCode)
            }
        })
        binding.dialpad.setHapticEnabled(AppConfigStore.isHapticEnabled())
        binding.eraseBtn.setOnClickListener {
            // When the cursor is hidden, the caret is moved to the end first, so the delete
            // removes a digit instead of acting at an arbitrary position.
            if (!binding.number.isCursorVisible)
                moveCursorToLastNonSeparator()

            keyPressed(KeyEvent.KEYCODE_DEL)
        }
        binding.eraseBtn.setOnLongClickListener {
            // A long press clears the whole number and disables dialing again, because keyPressed
            // is not called here.
            binding.number.setText("")
            binding.dialBtn.isEnabled = false
            true
        }
    }

    private fun moveCursorToLastNonSeparator() {
        var text = binding.number.text.toString()

        if (text.isEmpty()) {
            return
        }

        // Example: for "555 " the length is 4, and the trailing separator moves the caret to 3, so
        // the next delete removes the last '5'.
        var newPosition = text.length
        if (text[newPosition - 1] == PHONE_CHAR_SEPARATOR ) {
            newPosition--
        }

        // Text made only of one separator gives position 0, and then the selection is left
        // unchanged.
        if (newPosition > 0)
            binding.number.setSelection(newPosition)
    }

    private fun keyPressed(keyCode: Int) {
        // Action 0 is KeyEvent.ACTION_DOWN, so the EditText handles the key as if it had been
        // typed.
        val event = KeyEvent(0, keyCode)
        if (keyCode == KeyEvent.KEYCODE_PLUS) {
            // A plus sign is accepted only while the number has none yet.
            if (!binding.number.text.toString().contains("+"))
                binding.number.onKeyDown(keyCode, event)
        } else
            binding.number.onKeyDown(keyCode, event)
        // Rechecked after every key, so deleting the last character disables the dial button
        // again.
        binding.dialBtn.isEnabled = binding.number.text?.isNotEmpty() ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views once they are destroyed, and the fragment itself
        // may outlive them.
        _binding = null
    }

    companion object {
        const val FRAGMENT_TAG = "TransferDialpadFragmentTag"
        private const val  BUNDLE_ARGS_PICKER_TYPE = "bundleArgsPickerType"
        /**
         * The character that moveCursorToLastNonSeparator steps back over when it is at the end of
         * the number.
         */
        private const val PHONE_CHAR_SEPARATOR = ' '

        @JvmStatic
        fun newInstance(pickerType: ContactPickerType) : TransferDialpadFragment {
            return TransferDialpadFragment().apply {
                arguments = Bundle().apply {
                    // Stored as a Serializable and read back in onCreate under the same key.
                    putSerializable(BUNDLE_ARGS_PICKER_TYPE, pickerType)
                }
            }
        }
    }
}
