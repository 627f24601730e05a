/*
 * Drives the settings screen for how incoming calls ring devices, forward and get screened. It
 * keeps one RingDevicesConfigurationViewState and emits one-off RingDeviceOrderViewEffect events
 * for navigation or errors. Three flows started in init feed the state (call flow data, call
 * forward data and the screening availability flag), and each copies in only the fields it owns.
 * User actions either emit a navigation effect or save through an interactor on Dispatchers.IO,
 * setting isRefreshing around the call and emitting ChangingDataError on failure. The ring time
 * and screening type pickers share one result entry point, dataSelected, which relies on
 * selectionMode having been set by the click that opened the picker.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.configuration.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.callflows.v2.domain.CallForwardInteractor
import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowType
import com.dortevik.android.asl.callflows.v2.domain.models.CallScreening
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RingDevicesConfigurationViewModel :
    BaseViewModel<RingDevicesConfigurationViewState>() {
    val callHandlingInteractor = CallHandlingInteractor()
    private val callForwardInteractor = CallForwardInteractor()
    /**
     * Records which picker the last click opened; null means no selection is pending, so
     * dataSelected ignores any key it gets.
     */
    private var selectionMode: SelectMode? = null

    /**
     * The state must be assigned before the subscriptions start, since each collector copies from
     * the current viewState.
     */
    init {
        viewState = RingDevicesConfigurationViewState(
            isRefreshing = false,
            forwardType = null,
            userName = null,
            callScreening = CallScreening(false, CallScreening.CallScreeningType.AllCalls),
            ringsCountInSeconds = null,
            isOffline = false,
            externalNumber = null,
            isCallScreeningEnabled = false,
            showAttention = false
        )
        subscribeOnCallFlowState()
        subscribeOnCallForwardingState()
        subscribeOnCallScreeningEnabledState()
    }

    private fun subscribeOnCallFlowState() {
        viewModelScope.launch {
            // Null emissions, or emissions without data, leave the state as it was.
            callHandlingInteractor.getCallFlowState().collect { data ->
                data?.data?.let {
                    val contactName = callHandlingInteractor.getContactName(it.forwardType)
                    // showAttention is true when the shortest device ring time is below
                    // MIN_TIME_FOR_ENABLED_CALL_SCREENING, e.g. 20 gives true and 30 gives false.
                    viewState = viewState.copy(
                        forwardType = it.forwardType,
                        userName = contactName,
                        callScreening = it.callScreening,
                        ringsCountInSeconds = it.ringsTimeout,
                        showAttention = callHandlingInteractor.getMinTimeForDevices() < MIN_TIME_FOR_ENABLED_CALL_SCREENING
                    )
                }
            }
        }
    }

    private fun subscribeOnCallForwardingState() {
        viewModelScope.launch {
            // Null forward states are skipped; otherwise offline mode and the external number are
            // both taken from the same emission.
            callForwardInteractor.getCallForwardState().collect { data ->
                data?.let {
                    viewState = viewState.copy(
                        isOffline = it.isOfflineModeEnabled(),
                        externalNumber = it.number
                    )
                }
            }
        }
    }

    private fun subscribeOnCallScreeningEnabledState() {
        viewModelScope.launch {
            // Only this collector writes isCallScreeningEnabled.
            callHandlingInteractor.callScreeningEnabled().collect { isEnabled ->
                viewState = viewState.copy(
                    isCallScreeningEnabled = isEnabled
                )
            }
        }
    }

    /**
     * Keeps the current screening type and flips only isEnabled, so no save happens when the flag
     * already matches.
     */
    fun callScreeningEnabled(isEnabled: Boolean) {
        saveCallScreening(
            viewState.callScreening.copy(
                isEnabled = isEnabled
            )
        )
    }

    /**
     * Writes the new value into the state before saving so the UI shows it at once; on failure the
     * value captured before the change is put back.
     */
    private fun saveCallScreening(newCalScreening: CallScreening) {
        val previousCallScreenig = viewState.callScreening
        // CallScreening is a data class, as its copy call shows, so an equal value triggers no
        // save and no refresh indicator.
        if (newCalScreening != previousCallScreenig) {
            viewState = viewState.copy(isRefreshing = true, callScreening = newCalScreening)
            viewModelScope.launch {
                when (val result = withContext(Dispatchers.IO) {
                    callHandlingInteractor.saveCallScreening(newCalScreening)
                }) {
                    is Result.Failure -> {
                        setViewEffect(RingDeviceOrderViewEffect.ChangingDataError)
                        viewState =
                            viewState.copy(isRefreshing = false, callScreening = previousCallScreenig)
                    }

                    is Result.Success -> viewState =
                        viewState.copy(isRefreshing = false)

                }
            }
        }
    }

    fun mangaDeviceClicked() {
        setViewEffect(RingDeviceOrderViewEffect.OpedDeviceRulesScreen)
    }

    fun callScreeningTypeSelected() {
        selectionMode = SelectMode.CALL_SCREENING
        setViewEffect(RingDeviceOrderViewEffect.OpenCallScreeningTypeScreen(viewState.callScreening.type))
    }

    /**
     * Turning offline mode on needs a forward number, so it only opens the number screen; turning
     * it off saves right away.
     */
    fun offlineModeClicked(isEnabled: Boolean) {
        if (isEnabled) {
            setViewEffect(RingDeviceOrderViewEffect.OpenForwardNumberScreen)
        } else {
            turnOffOfflineMode()
        }
    }

    private fun turnOffOfflineMode() {
        viewModelScope.launch {
            // isOffline is cleared before the save and set back to true if the save fails.
            viewState = viewState.copy(isRefreshing = true, isOffline = false)
            when (val result = withContext(Dispatchers.IO) {
                callForwardInteractor.turnOffOfflineMode()
            }) {
                is Result.Failure -> {
                    setViewEffect(RingDeviceOrderViewEffect.ChangingDataError)
                    viewState = viewState.copy(isRefreshing = false, isOffline = true)
                }

                is Result.Success -> {
                    viewState = viewState.copy(isRefreshing = false)
                }
            }
        }
    }

    /**
     * Marks the pending picker so that the key later passed to dataSelected is read as a ring
     * time.
     */
    fun ringForDevicesClicked() {
        selectionMode = SelectMode.RING_COUNT
        setViewEffect(RingDeviceOrderViewEffect.OpenRingsScreen(viewState.ringsCountInSeconds))
    }

    fun forwardToClicked() {
        setViewEffect(RingDeviceOrderViewEffect.OpenForwardToScreen)
    }

    /**
     * Only AnotherExtension and AnotherVoicemail destinations open the contact chooser;
     * MyVoicemail, BusyTone and any other type do nothing.
     */
    fun destinationClicked() {
        val type: CallFlowType?
        var contact: Contact.Extension?
        when (val forwardType = viewState.forwardType) {
            is ForwardType.AnotherExtension -> {
                type = CallFlowType.Extension
                contact =
                    callHandlingInteractor.getExtensionByCallFlowId(forwardType.callFlowId)
            }

            is ForwardType.MyVoicemail, ForwardType.BusyTone -> {
                type = null
                contact = null
            }

            is ForwardType.AnotherVoicemail -> {
                type = CallFlowType.Voicemail
                contact =
                    callHandlingInteractor.getExtensionByVmBoxId(forwardType.voicemailBoxId)
            }

            else -> {
                type = null
                contact = null
            }
        }
        // Nothing happens either when the lookup by call flow id or voicemail box id finds no
        // contact.
        if (type != null && contact != null) {
            val contacts = callHandlingInteractor.getExtensionContacts(type)
            setViewEffect(
                RingDeviceOrderViewEffect.OpenChooseContactScreen(
                    contact,
                    if (type == CallFlowType.Extension) ContactSelectMode.EXTENSION_MODE else ContactSelectMode.VOICEMAIL_MODE,
                    contacts
                )
            )
        }
    }

    /**
     * Unlike screening changes, the ring time reaches the state only after the save succeeds, and
     * showAttention is recomputed from the new value, e.g. 25 gives true.
     */
    private fun ringsCountChanged(ringsInSeconds: Int) {
        viewModelScope.launch {
            viewState = viewState.copy(isRefreshing = true)
            when (withContext(Dispatchers.IO) {
                callHandlingInteractor.saveRingTime(ringsInSeconds)
            }) {
                is Result.Failure -> {
                    viewState = viewState.copy(isRefreshing = false)
                    setViewEffect(RingDeviceOrderViewEffect.ChangingDataError)
                }

                is Result.Success -> viewState = viewState.copy(isRefreshing = false,
                    ringsCountInSeconds = ringsInSeconds,
                    showAttention = ringsInSeconds < MIN_TIME_FOR_ENABLED_CALL_SCREENING)
            }
        }

    }

    /**
     * How selectedKey is read depends on selectionMode: as a number for RING_COUNT, or as a
     * CallScreeningType name for CALL_SCREENING.
     */
    fun dataSelected(selectedKey: String) {
        when (selectionMode) {
            // toInt throws NumberFormatException for a non-numeric key.
            SelectMode.RING_COUNT -> ringsCountChanged(selectedKey.toInt())
            // Picking a type also turns screening on; valueOf throws IllegalArgumentException for
            // a name that is not in the enum.
            SelectMode.CALL_SCREENING -> saveCallScreening(
                CallScreening(
                    true,
                    CallScreening.CallScreeningType.valueOf(selectedKey)
                )
            )

            null -> {}
        }
        // Cleared after each selection, so a repeated key without a new picker click has no
        // effect.
        selectionMode = null
    }

    /**
     * A null contact means the chooser closed without a choice, and nothing is saved.
     */
    fun contactSelected(selectedContact: Contact.Extension?) {
        if (selectedContact == null) return
        viewModelScope.launch {
            viewState = viewState.copy(isRefreshing = true)
            when (val result = withContext(Dispatchers.IO) {
                // The destination kind is read from viewState when the coroutine runs, and the
                // chosen contact's extension is saved under that kind.
                when (val forwardType = viewState.forwardType) {
                    is ForwardType.AnotherExtension -> {
                        callHandlingInteractor.saveAnotherExtensionType(selectedContact.extension)
                    }

                    is ForwardType.AnotherVoicemail -> {
                        callHandlingInteractor.saveAnotherVoicemailType(selectedContact.extension)
                    }

                    else -> {
                        // Any other forward type saves nothing and counts as success, which only
                        // clears the refresh flag.
                        Result.Success(Unit)
                    }
                }
            }) {
                is Result.Failure -> {
                    setViewEffect(RingDeviceOrderViewEffect.ChangingDataError)
                    viewState = viewState.copy(isRefreshing = false)
                }

                is Result.Success -> viewState = viewState.copy(isRefreshing = false)
            }
        }
    }

    /**
     * One-off events for the screen: navigation targets that carry the data each target screen
     * needs, and ChangingDataError after a failed save.
     */
    sealed class RingDeviceOrderViewEffect : Effect {
        class OpenCallScreeningTypeScreen(
            val type: CallScreening.CallScreeningType?
        ) : RingDeviceOrderViewEffect()

        class OpenRingsScreen(
            val ringsCount: Int?
        ) : RingDeviceOrderViewEffect()

        object OpedDeviceRulesScreen : RingDeviceOrderViewEffect()

        object OpenForwardNumberScreen : RingDeviceOrderViewEffect()

        object OpenForwardToScreen : RingDeviceOrderViewEffect()

        object ChangingDataError : RingDeviceOrderViewEffect()

        class OpenChooseContactScreen(
            val selectedContact: Contact.Extension?,
            val chosenMode: ContactSelectMode,
            val extensions: List<Contact.Extension>
        ) : RingDeviceOrderViewEffect()

    }

    companion object {
        /**
         * Threshold compared with ring times to set showAttention; any value below it sets the
         * flag.
         */
        const val MIN_TIME_FOR_ENABLED_CALL_SCREENING = 30

    }

    /**
     * Tags the open picker so that dataSelected knows how to parse its result.
     */
    private enum class SelectMode {
        RING_COUNT, CALL_SCREENING
    }
}
