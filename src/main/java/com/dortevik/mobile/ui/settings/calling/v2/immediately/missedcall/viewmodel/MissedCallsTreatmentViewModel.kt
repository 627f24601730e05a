/*
 * Backs the missed-calls settings screen by merging two interactor streams, the call flow and call
 * forwarding state, into one immutable view state that it replaces by copy. User taps become
 * either one-shot view effects for navigation and errors, or saves that run on the IO dispatcher
 * while isRefreshing is raised. Several coroutines write the shared viewState, so each update
 * copies only the fields it owns. The initial state must be assigned before any subscription
 * starts, because every update builds on the current state.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.callflows.v2.domain.CallForwardInteractor
import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowType
import com.dortevik.android.asl.callflows.v2.domain.models.CallHandlingType
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.home.MainFeaturesInteractor
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel.MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.ChangingDataError
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel.MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenChooseContactScreen
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel.MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenEditNotificationEmail
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel.MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenEditNotificationMessage
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel.MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenForwardNumberScreen
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.viewmodel.MissedCallsTreatmentViewModel.MissedCallsTreatmentViewEffect.OpenForwardToScreen
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine

class MissedCallsTreatmentViewModel :
    BaseViewModel<MissedCallsTreatmentViewState>() {

    private val callHandlingInteractor: CallHandlingInteractor = CallHandlingInteractor()
    val callForwardInteractor: CallForwardInteractor = CallForwardInteractor()
    private val featuresInteractor = MainFeaturesInteractor()

    init {
        // Eight positional values, each false or null, give the subscriptions a non-null state to
        // copy from before the first emission arrives.
        viewState = MissedCallsTreatmentViewState(false, null, null, false, null, false, false, null)
        subscribeOnCallFlowState()
        subscribeOnCallForwardingState()
    }

    private fun subscribeOnCallFlowState() {
        viewModelScope.launch {
            callHandlingInteractor.getCallFlowState()
                .collect { state ->
                    state ?: return@collect
                    state.data?.let { callFlowModel ->
                        val contactName: String? =
                            callHandlingInteractor.getContactName(callFlowModel.forwardType)

                        // Messaging Section
                        callFlowModel.sendText?.let { messagingModel ->
                            viewState = viewState.copy(
                                forwardType = callFlowModel.forwardType,
                                userName = contactName,
                                sendTextEnabled = true,
                                message = messagingModel.text
                            )
                        } ?: run {
                            viewState = viewState.copy(
                                forwardType = callFlowModel.forwardType,
                                userName = contactName,
                                sendTextEnabled = false,
                                message = null
                            )
                        }
                    }
                }
        }

        // The feature flag is read once, at construction, so changing it later does not affect an
        // existing instance.
        if (Feature.CALL_HANDLING_V3.isEnabled) {
            viewModelScope.launch {
                // combine emits only after both flows have produced a value. Sending text is
                // available only when messaging is on and the handling type is
                // RING_SIMULTANEOUSLY; for example, messaging on with any other type gives false.
                combine(
                    featuresInteractor.messagingEnabledFlow,
                    callHandlingInteractor.callHandlingType
                ) { isMessagingEnabled, type ->
                    isMessagingEnabled && type == CallHandlingType.RING_SIMULTANEOUSLY
                }.collect { isRingSimultaneously ->
                    viewState = viewState.copy(sendTextAvailable = isRingSimultaneously)
                }
            }
        }
    }

    private fun subscribeOnCallForwardingState() {
        viewModelScope.launch {
            callForwardInteractor.getCallForwardState().collect { callForwardModel ->
                callForwardModel ?: return@collect
                // Only the offline flag and external number come from forwarding state, leaving
                // the call flow fields written by the other subscription untouched.
                viewState = viewState.copy(
                    isOffline = callForwardModel.isOfflineModeEnabled(),
                    externalNumber = callForwardModel.number
                )
            }
        }
    }

    fun sendCallsClicked() {
        setViewEffect(OpenForwardToScreen)
    }

    fun destinationClicked() {
        // Maps the current forward type to a call flow type and looks up the currently chosen
        // extension. Any other forward type, or a lookup that returns null, leaves the screen
        // without an effect.
        val type: CallFlowType?
        val contact: Contact.Extension?
        when (viewState.forwardType) {
            is ForwardType.AnotherExtension -> {
                type = CallFlowType.Extension
                contact =
                    callHandlingInteractor.getExtensionByCallFlowId((viewState.forwardType as ForwardType.AnotherExtension).callFlowId)
            }

            is ForwardType.AnotherVoicemail -> {
                type = CallFlowType.Voicemail
                contact =
                    callHandlingInteractor.getExtensionByVmBoxId((viewState.forwardType as ForwardType.AnotherVoicemail).voicemailBoxId)
            }

            else -> {
                type = null
                contact = null
            }
        }

        // The picker receives all extension contacts for the mapped type, with the current contact
        // preselected.
        if (type != null && contact != null) {
            setViewEffect(
                OpenChooseContactScreen(
                    selectedContact = contact,
                    chosenMode = ContactSelectMode.VOICEMAIL_MODE,
                    extensions = callHandlingInteractor.getExtensionContacts(type)
                )
            )
        }
    }

    fun contactSelected(selectedContact: Contact.Extension?) {
        // A null selection does nothing, and no save or refresh state is started.
        selectedContact ?: return
        viewModelScope.launch {
            viewState = viewState.copy(isRefreshing = true)
            val result = withContext(Dispatchers.IO) {
                // Which save runs depends on the forward type at the moment the coroutine runs.
                // Any other type counts as success, so no error is shown.
                when (viewState.forwardType) {
                    is ForwardType.AnotherExtension -> callHandlingInteractor.saveAnotherExtensionType(
                        selectedContact.extension
                    )

                    is ForwardType.AnotherVoicemail -> callHandlingInteractor.saveAnotherVoicemailType(
                        selectedContact.extension
                    )

                    else -> Result.Success()
                }
            }
            // The refresh flag is cleared whatever the outcome. Changed data is expected to arrive
            // through the call flow subscription rather than being written here.
            viewState = viewState.copy(isRefreshing = false)
            if (result is Result.Failure) {
                setViewEffect(ChangingDataError)
            }
        }
    }

    fun offlineModeClicked(isEnabled: Boolean) {
        // Turning offline mode on only navigates to the number screen, without changing state yet.
        // Turning it off saves immediately.
        if (isEnabled) {
            // Open offline mode screen
            setViewEffect(OpenForwardNumberScreen)
        } else {
            turnOffOfflineMode()
        }
    }

    fun sendTextClicked() {
        // When sending text is enabled, the tap disables it. When it is disabled, the tap opens
        // the message editor instead of enabling it directly.
        if (viewState.sendTextEnabled) {
            disableSendText()
        } else {
            editNotificationMessageClicked()
        }
    }

    fun editNotificationMessageClicked() {
        setViewEffect(OpenEditNotificationMessage)
    }

    fun editNotificationEmailClicked() {
        setViewEffect(OpenEditNotificationEmail)
    }

    private fun turnOffOfflineMode() {
        viewModelScope.launch {
            // Offline mode is shown as off right away, before the backend answers.
            viewState = viewState.copy(isRefreshing = true, isOffline = false)
            val result = withContext(Dispatchers.IO) {
                callForwardInteractor.turnOffOfflineMode()
            }

            when (result) {
                is Result.Failure -> {
                    setViewEffect(ChangingDataError)
                    // On failure the optimistic change is rolled back to offline, and the error
                    // effect is raised.
                    viewState = viewState.copy(isRefreshing = false, isOffline = true)
                }

                is Result.Success -> {
                    viewState = viewState.copy(isRefreshing = false)
                }
            }
        }
    }

    private fun disableSendText() {
        viewModelScope.launch {
            // Unlike turning off offline mode, sendTextEnabled is not changed here. It changes
            // only when the call flow state emits again.
            viewState = viewState.copy(isRefreshing = true)
            val result = withContext(Dispatchers.IO) {
                callHandlingInteractor.disableSendText()
            }
            viewState = viewState.copy(isRefreshing = false)
            if (result is Result.Failure) {
                setViewEffect(ChangingDataError)
            }
        }
    }

    /**
     * One-shot signals passed through setViewEffect for navigation and failure reporting. Only
     * OpenChooseContactScreen carries data: the preselected contact, the selection mode and the
     * list of extensions to choose from.
     */
    sealed class MissedCallsTreatmentViewEffect : Effect {
        class OpenChooseContactScreen(
            val selectedContact: Contact.Extension?,
            val chosenMode: ContactSelectMode,
            val extensions: List<Contact.Extension>
        ) : MissedCallsTreatmentViewEffect()

        object OpenForwardToScreen : MissedCallsTreatmentViewEffect()
        object OpenForwardNumberScreen  : MissedCallsTreatmentViewEffect()
        object OpenEditNotificationMessage : MissedCallsTreatmentViewEffect()
        object OpenEditNotificationEmail: MissedCallsTreatmentViewEffect()
        /**
         * Raised after any failed save, whether of a contact, of offline mode or of disabling send
         * text.
         */
        object ChangingDataError : MissedCallsTreatmentViewEffect()
    }
}
