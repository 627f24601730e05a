/*
 * Drives a screen for editing a notification message body and picking which box it is sent from,
 * using a view model that emits states and one-off effects. User input goes to the view model:
 * typed text, taps on the sender row, and box numbers returned by the chooser screen. Each state
 * is rendered into the sender label, body field, character counter and refresh indicator. A save
 * item in the activity menu follows the state's isSaveEnabled flag. Effects show an error, close
 * the screen, or open the box chooser.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.message

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentNotificationMessageBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.message.viewmodel.NotificationMessageViewModel
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.message.viewmodel.NotificationMessageViewModel.NotificationMessageViewEffect
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.message.viewmodel.NotificationMessageViewState

class NotificationMessageFragment : BaseFragment() {

    private val viewModel: NotificationMessageViewModel by viewModels()

    private var _binding: FragmentNotificationMessageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared the backing field.
     */
    private val binding get() = _binding!!

    /**
     * Last save flag applied to the menu in onPrepareMenu; render compares against it so the menu
     * is rebuilt only when the flag actually changes.
     */
    private var isSaveEnabled = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNotificationMessageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createMenu()
        setListeners()
        // The pull gesture is turned off; the indicator only appears when render sets isRefreshing
        // from the state.
        binding.refresh.isEnabled = false

        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            renderEffect(it as NotificationMessageViewEffect)
        }
        observeFragmentResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the binding getter throws, so no view access may happen once the view is
        // destroyed.
        _binding = null
    }

    private fun observeFragmentResult() {
        // The chooser returns the box number under "message_box_extra"; a result without that
        // string is ignored.
        setFragmentResultListener("message_box_key") { _, bundle ->
            val number = bundle.getString("message_box_extra")
            number?.let {
                viewModel.setBoxesNumber(it)
            }
        }
    }

    private fun createMenu() {
        // Bound to viewLifecycleOwner at RESUMED, so the save item exists only while this view is
        // resumed and goes away with it.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_save, menu)
            }

            override fun onPrepareMenu(menu: Menu) {
                val menuSave = menu.findItem(R.id.menu_save)
                // A missing state counts as disabled; storing the flag here keeps render's change
                // check in step with what the menu shows.
                isSaveEnabled = viewModel.viewStates().value?.isSaveEnabled == true
                menuSave.isEnabled = isSaveEnabled
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.menu_save -> {
                        viewModel.saveSendText()
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setListeners() {
        binding.body.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Fires for programmatic setText too, so text written by render also reaches
                // changeBody.
                viewModel.changeBody(text.toString())
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        binding.messageFrom.setOnClickListener {
            viewModel.messageFromClicked()
        }
    }

    private fun render(viewState: NotificationMessageViewState) {
        // The sender label is updated only when the state has a box number; otherwise the previous
        // label stays.
        viewState.messageBox?.number?.let { number ->
            val boxNumber = AbsPhoneNumberFormatter.getNumberInFormat(
                    number,
                    AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS_AND_BRACKETS
            )
            val text = "${viewState.messageBox.name} $boxNumber"
            binding.messageFrom.text = text
        }
        viewState.message?.let {
            // Skipping equal text avoids setText re-firing onTextChanged and changeBody on every
            // render and moving the cursor.
            if (it != binding.body.text.toString()) {
                binding.body.setText(it)
            }
        }
        binding.inputLayoutBody.helperText = getString(
                        R.string.LimitCharacters,
                        viewState.length,
                        viewState.maxLength
                )

        // invalidateMenu makes onPrepareMenu run again, which reads the new flag and updates the
        // cached copy.
        if (isSaveEnabled != viewState.isSaveEnabled) {
            requireActivity().invalidateMenu()
        }
        binding.refresh.isRefreshing = viewState.isRefreshing
    }

    private fun renderEffect(effect: NotificationMessageViewEffect) {
        when (effect) {
            NotificationMessageViewEffect.Error -> showCommonServerErrorSnackbar()
            // A successful save leaves the screen by popping the back stack.
            NotificationMessageViewEffect.Success -> findNavController().popBackStack()
            is NotificationMessageViewEffect.NavigateMessageFrom -> findNavController().navigate(NotificationMessageFragmentDirections.actionToChooseBoxesFragment(effect.boxId))
        }
    }
}
