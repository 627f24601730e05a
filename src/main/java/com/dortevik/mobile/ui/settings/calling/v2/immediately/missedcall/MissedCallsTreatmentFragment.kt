/*
 * Lets the user set how missed calls are handled. Taps on the rows go to
 * MissedCallsTreatmentViewModel, and render redraws the screen from each view state the model
 * emits. One-off view effects become navigation to other screens or an error snackbar. A contact
 * picked on another screen comes back under the "EXTRA_SELECT_CONTACT" result key and is passed to
 * contactSelected. The binding exists only between onCreateView and onDestroyView, and both
 * LiveData streams are observed with viewLifecycleOwner, so their callbacks stop before the
 * binding is cleared.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall

import android.os.Build
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.formatPhoneNumber
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.tryToFormatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentMissedCallsTreatmentBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel.MissedCallsTreatmentViewModel
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel.MissedCallsTreatmentViewState

class MissedCallsTreatmentFragment : BaseFragment() {

    private val viewModel: MissedCallsTreatmentViewModel by viewModels()

    /**
     * The binding is nullable because the fragment can outlive its view hierarchy, which must be
     * released in onDestroyView.
     */
    private var _binding: FragmentMissedCallsTreatmentBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView has cleared
     * the binding.
     */
    private val binding: FragmentMissedCallsTreatmentBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root to the
        // container itself.
        _binding = FragmentMissedCallsTreatmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeFragmentResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference drops the destroyed views, so any later read of binding throws
        // instead of touching stale views.
        _binding = null
    }

    private fun initViews() {
        // Pull-to-refresh is turned off for the user, and the spinner is driven only by render
        // through isRefreshing.
        binding.refresh.isEnabled = false
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // The effects stream is cast to this effect type, so an effect of any other type would
            // throw ClassCastException here.
            renderEffect(it as MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect)
        }
        binding.sendCall.setOnClickListener {
            viewModel.sendCallsClicked()
        }
        binding.destination.setOnClickListener {
            viewModel.destinationClicked()
        }
        binding.offlineMode.setOnClickListener {
            // Reads isChecked after the click, so the model gets the switch's new state.
            viewModel.offlineModeClicked(binding.offlineMode.isChecked)
        }
        binding.externalNumber.setOnClickListener {
            // Tapping the external number row sends the same call as switching offline mode on,
            // whatever the switch currently shows.
            viewModel.offlineModeClicked(true)
        }
        binding.sendNotificationToEmail.setOnClickListener {
            viewModel.editNotificationEmailClicked()
        }
        binding.sendText.setOnClickListener {
            viewModel.sendTextClicked()
        }
        binding.editMessage.setOnClickListener {
            viewModel.editNotificationMessageClicked()
        }
    }

    private fun observeFragmentResult() {
        setFragmentResultListener("EXTRA_SELECT_CONTACT") { _, bundle ->
            val contactExtension = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    "CONTACT_KEY",
                    Contact.Extension::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("CONTACT_KEY") as? Contact.Extension
            }
            viewModel.contactSelected(contactExtension)
        }
    }

    private fun render(viewState: MissedCallsTreatmentViewState) {
        renderForwardType(viewState.forwardType, viewState.userName)
        renderOfflineMode(viewState)
        renderSendText(viewState.sendTextAvailable, viewState.sendTextEnabled, viewState.message)
        // Passes the negation, so controls are enabled only while not refreshing. For example,
        // isRefreshing true gives false, which disables all eight controls while the spinner
        // shows.
        disableView(!viewState.isRefreshing)
        binding.refresh.isRefreshing = viewState.isRefreshing
    }

    private fun renderEffect(effect: MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect) {
        when (effect) {
            MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenForwardToScreen -> {
                findNavController().navigate(
                    MissedCallsTreatmentFragmentDirections.actionToCallHandlingDestination()
                )
            }

            is MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenChooseContactScreen -> {
                findNavController().navigate(
                    MissedCallsTreatmentFragmentDirections.actionToCallForwardChooseContact(
                        effect.chosenMode, effect.selectedContact, effect.extensions.toTypedArray()
                    )
                )
            }

            MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenForwardNumberScreen -> {
                findNavController().navigate(
                    MissedCallsTreatmentFragmentDirections.actionToExternalNumberFragment(true)
                )
            }

            MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.ChangingDataError -> {
                // Only a snackbar is shown. Restoring the previous state is left to the next view
                // state.
                showCommonServerErrorSnackbar()
            }

            MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenEditNotificationEmail -> {
                findNavController().navigate(
                    MissedCallsTreatmentFragmentDirections.actionToEditNotificationEmail()
                )
            }

            MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenEditNotificationMessage -> {
                findNavController().navigate(
                    MissedCallsTreatmentFragmentDirections.actionToEditNotificationMessage()
                )
            }
        }
    }

    private fun renderOfflineMode(viewState: MissedCallsTreatmentViewState) {
        binding.offlineMode.isChecked = viewState.isOffline
        binding.externalNumber.isVisible = viewState.isOffline
        // Only values that ContactUtils recognizes as phone numbers are formatted in national
        // style. Other text is shown as-is, and a null number gives a null subtitle.
        binding.externalNumber.setSubTitle(
            viewState.externalNumber?.let {
                if (ContactUtils.isPhoneNumber(it)) formatPhoneNumber(it, AbsPhoneNumberFormatter.NumberFormat.NATIONAL) else it
            }
        )
    }

    private fun renderForwardType(forwardType: ForwardType?, userName: String?) {
        // Visibility is reset on every render, so a row hidden by an earlier null forward type
        // comes back once a type arrives.
        binding.sendCall.visibility = View.VISIBLE
        when (forwardType) {
            is ForwardType.AnotherExtension -> {
                binding.sendCall.setSubTitle(getString(R.string.AnotherExtension))
                binding.destination.visibility = View.VISIBLE
                // Shows the user name when there is one, otherwise the raw callFlowId.
                binding.destination.setSubTitle(userName ?: forwardType.callFlowId)
            }

            is ForwardType.AnotherVoicemail -> {
                binding.sendCall.setSubTitle(getString(R.string.AnotherVoicemail))
                binding.destination.visibility = View.VISIBLE
                binding.destination.setSubTitle(userName ?: forwardType.voicemailBoxId)
            }

            ForwardType.BusyTone -> {
                binding.sendCall.setSubTitle(getString(R.string.BusyTone))
                binding.destination.visibility = View.GONE
            }

            is ForwardType.MyVoicemail -> {
                binding.sendCall.setSubTitle(getString(R.string.MyVoicemail))
                binding.destination.visibility = View.GONE
            }

            // With no forward type, both the send-call row and the destination row are hidden.
            null -> {
                binding.sendCall.visibility = View.GONE
                binding.destination.visibility = View.GONE
            }
        }
    }

    private fun renderSendText(showSendText: Boolean, isEnable: Boolean, text: String?) {
        // The message block needs both flags. For example, available true and enabled false shows
        // an unchecked switch and hides the description, the message and the edit button. The text
        // is still set while hidden.
        val showText = showSendText && isEnable
        binding.sendText.isVisible = showSendText
        binding.sendText.isChecked = isEnable
        binding.messageDescription.isVisible = showText
        binding.message.isVisible = showText
        binding.message.text = text
        binding.editMessage.isVisible = showText
    }

    /**
     * Despite the name, true enables every listed control and false disables them, including the
     * email view, which has no click listener of its own.
     */
    private fun disableView(isEnable: Boolean) {
        binding.sendCall.isEnabled = isEnable
        binding.destination.isEnabled = isEnable
        binding.sendText.isEnabled = isEnable
        binding.editMessage.isEnabled = isEnable
        binding.sendNotificationToEmail.isEnabled = isEnable
        binding.email.isEnabled = isEnable
        binding.offlineMode.isEnabled = isEnable
        binding.externalNumber.isEnabled = isEnable
    }
}
