/*
 * Shows the calling settings list and sends its clicks and results to CallingSettingsViewModel.
 * onViewCreated looks up the preferences and subscribes to view states and effects. render then
 * sets visibility, enabled state and the caller id summary from each state. A
 * ShowToOutgoingCallerIdViewEffect opens the change caller id screen with an OutgoingCallerIdData.
 * That screen's choice comes back through the fragment result listener set in onStart and is saved
 * through the view model.
 */
package com.dortevik.mobile.ui.settings.calling.v2.calling

import android.os.Bundle
import android.view.View
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.settings.calling.OutgoingCallerIdData
import com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel.CallingSettingsViewModel
import com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel.CallingViewEffect
import com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel.CallingViewState
import com.dortevik.mobile.ui.settings.calling.v2.calling.viewModel.OutgoingCallerId

class CallingSettingsFragment : BasePreferenceFragment() {

    companion object {
        private const val MODE_KEY = "calling_mode_key"
        private const val CALL_FORWARD_KEY = "call_forward_key"
        private const val CALLER_ID_KEY = "caller_id_key"

        /**
         * This label is used both to recognize a blocked choice in the returned result and to show
         * BlockedCalledId, so both screens must offer the same localized text.
         */
        private val OUTGOING_CALLER_ID_BLOCKED_RES_ID = R.string.BlockedOutgoingCallerId
    }

    private val viewModel: CallingSettingsViewModel by viewModels()

    private var callingModePref: Preference? = null
    private var outgoingCallerIdPref: Preference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_calling)
    }

    override fun onStart() {
        super.onStart()
        // Receives the caller id chosen on the change caller id screen
        setFragmentResultListener("EXTRA_RADIO_GROUP_SELECTED_KEY") { _, bundle ->
            val chosenCallerId =
                bundle.getString("BUNDLE_SELECTED_KEY", "")
            // A blocked choice is detected only by matching the returned text against the label,
            // so any other text is saved as a number.
            val isBlockedCallerId =
                getString(OUTGOING_CALLER_ID_BLOCKED_RES_ID) == chosenCallerId
            viewModel.saveCallerIdPreference(chosenCallerId, isBlockedCallerId)
        }
    }

    override fun onStop() {
        clearFragmentResultListener("EXTRA_RADIO_GROUP_SELECTED_KEY")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCallingModePreference()
        setupCallerIdPreference()
        setupCallForwardPreference()
        refresher.setOnRefreshListener { viewModel.refresh() }
        viewModel.viewStates().observe(viewLifecycleOwner, ::render)
        // The effect is cast, so any effect that is not a CallingViewEffect throws here.
        viewModel.viewEffects().observe(viewLifecycleOwner) { handleEffect(it as CallingViewEffect) }
    }

    private fun render(viewState: CallingViewState) {
        refresher.isRefreshing = viewState.isLoading
        // Pull to refresh is only allowed when the caller id feature is available, even though
        // isRefreshingEnabled returns true.
        refresher.isEnabled = viewState.isCallerIdFeatureAvailable
        callingModePref?.isVisible = viewState.isCellularModeEnabled
        outgoingCallerIdPref?.isVisible = viewState.isCallerIdFeatureAvailable
        outgoingCallerIdPref?.isEnabled = viewState.isOutgoingCallerIdEnabled
        // The summary comes from getNumberValue, which gives null for NotSelected and
        // NotInitialized and the blocked label for BlockedCalledId.
        outgoingCallerIdPref?.summary =
            PhoneNumberFormatter.formatNumber(viewState.currentOutgoingCallerId.getNumberValue())
    }

    private fun handleEffect(effect: CallingViewEffect) {
        if (effect is CallingViewEffect.ShowToOutgoingCallerIdViewEffect) {
            // The effect's fields are copied into a parcelable argument, and the chosen value
            // later returns through the listener registered in onStart.
            findNavController()
                .navigate(
                    CallingSettingsFragmentDirections.actionToChangeCallerId(
                        OutgoingCallerIdData(
                            effect.selectedCallerId.getNumberValue(),
                            effect.isSelectedCallerIdAvailable,
                            effect.directNumbers,
                            effect.dynamicNumbers,
                            effect.accountNumber,
                            effect.profileName,
                            effect.accountName
                        )
                    )
                )
        } else if (effect is CallingViewEffect.ShowNetworkErrorViewEffect) {
            showConnectionErrorSnacbar()
        }
    }

    private fun setupCallingModePreference() {
        // findPreference gives null when the key is missing from the XML, and render's safe calls
        // then skip that row.
        callingModePref = findPreference(MODE_KEY)
        callingModePref?.setOnPreferenceClickListener {
            findNavController().navigate(R.id.calling_mode_pref)
            true
        }
    }

    private fun setupCallerIdPreference() {
        outgoingCallerIdPref = findPreference(CALLER_ID_KEY)
        outgoingCallerIdPref?.setOnPreferenceClickListener {
            // The click does not navigate directly; navigation happens only when the view model
            // emits ShowToOutgoingCallerIdViewEffect.
            viewModel.outgoingCallerIdClicked()
            true
        }
    }

    private fun setupCallForwardPreference() {
        val pref = findPreference<Preference>(CALL_FORWARD_KEY)
        if (pref != null) {
            val prefId: Int

            // The toggle is read once during setup, for example when enabled the row reads
            // CallHandling and opens calling_forward_pref_v2.
            if (Feature.CALL_HANDLING_V2.isEnabled) {
                pref.title = getString(R.string.CallHandling)
                prefId = R.id.calling_forward_pref_v2
            } else {
                pref.title = getString(R.string.CallForward)
                prefId = R.id.calling_forward_pref
            }

            pref.setOnPreferenceClickListener {
                findNavController().navigate(prefId)
                true
            }
        }
    }

    // Text shown for a caller id; null when none is set
    private fun OutgoingCallerId.getNumberValue(): String? {
        // The when is exhaustive over OutgoingCallerId, so adding a subtype requires a branch
        // here.
        return when (this) {
            OutgoingCallerId.NotSelected, OutgoingCallerId.NotInitialized -> null
            OutgoingCallerId.BlockedCalledId -> getString(OUTGOING_CALLER_ID_BLOCKED_RES_ID)
            is OutgoingCallerId.CallerIdNumber -> number
        }
    }

    override fun isRefreshingEnabled(): Boolean {
        return true
    }
}
