/*
 * Holds the state for choosing where calls go after devices ring: busy tone, own voicemail,
 * another extension or another voicemail. On creation it sets an empty state and starts collecting
 * the interactor's call flow stream, turning each forward type into a destination. Tapping another
 * extension or voicemail records a mode and emits an effect that opens a contact chooser. The
 * chosen contact is routed by that mode into destinationTypeChanged, which saves on the IO
 * dispatcher and then updates the state or emits an error effect.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.destination.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowType
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RingDevicesDestinationViewModel : BaseViewModel<CallHandlingDestinationViewState>() {

    val callHandlingInteractor = CallHandlingInteractor()
    /**
     * Set by anotherExtensionClicked or anotherVoicemailClicked and read by contactSelected; while
     * it is null, a selected contact is ignored.
     */
    private var chosenMode: ContactSelectMode? = null

    private fun subscribeOnCallFlowState() {
        viewModelScope.launch {
            callHandlingInteractor.getCallFlowState()
                .collect { callFlow ->
                    callFlow?.let {
                        // Null emissions leave the state untouched. Each non-null one overwrites
                        // destinationType and clears isRefreshing, whatever a pending save is
                        // doing.
                        viewState = viewState.copy(
                            isRefreshing = false,
                            destinationType = getDestinationType(it.data.forwardType)
                        )
                    }
                }
        }
    }

    /**
     * Returns null when the interactor finds no extension for the forward type's id, so the
     * state's destinationType becomes null rather than pointing at a missing contact.
     */
    internal fun getDestinationType(forwardType: ForwardType): DestinationType? {
        return when (forwardType) {
            is ForwardType.AnotherExtension -> {
                val extension =
                    callHandlingInteractor.getExtensionByCallFlowId(forwardType.callFlowId)
                        ?: return null
                DestinationType.AnotherExtension(extension)
            }

            is ForwardType.AnotherVoicemail -> {
                val extension =
                    callHandlingInteractor.getExtensionByVmBoxId(forwardType.voicemailBoxId)
                        ?: return null
                DestinationType.AnotherVoicemail(extension)
            }

            ForwardType.BusyTone -> DestinationType.BusyTone
            is ForwardType.MyVoicemail -> DestinationType.MyVoicemail
        }
    }

    fun contactSelected(selectedContact: Contact.Extension?) {
        if (selectedContact == null) return
        // The mode decides whether the same contact becomes an extension destination or a
        // voicemail destination; with no mode chosen yet, nothing happens.
        when (chosenMode) {
            ContactSelectMode.EXTENSION_MODE -> destinationTypeChanged(
                DestinationType.AnotherExtension(
                    extension = selectedContact
                )
            )

            ContactSelectMode.VOICEMAIL_MODE -> destinationTypeChanged(
                DestinationType.AnotherVoicemail(
                    extension = selectedContact
                )
            )

            else -> {}
        }
    }

    fun destinationTypeChanged(destinationType: DestinationType) {
        // Skips the save when the choice equals the current one, as judged by DestinationType's
        // equals.
        if (viewState.destinationType == destinationType) return
        viewModelScope.launch {
            viewState = viewState.copy(isRefreshing = true)
            // The save call runs on the IO dispatcher; the state updates after it resume on the
            // scope's dispatcher.
            val result = withContext(Dispatchers.IO) {
                when (destinationType) {
                    DestinationType.BusyTone -> callHandlingInteractor.saveBusyToneType()
                    DestinationType.MyVoicemail -> callHandlingInteractor.saveMyVoicemail()
                    is DestinationType.AnotherExtension -> {
                        callHandlingInteractor.saveAnotherExtensionType(destinationType.extension.extension)
                    }

                    is DestinationType.AnotherVoicemail -> {
                        callHandlingInteractor.saveAnotherVoicemailType(destinationType.extension.extension)
                    }
                }
            }
            // On failure the previous destination stays in state. Only the refreshing flag is
            // reset, and an error effect is emitted.
            if (result is Result.Failure) {
                setViewEffect(CallHandlingDestinationEffect.ForwardTypeSelectedError)
                viewState = viewState.copy(isRefreshing = false)
                return@launch
            }
            // Only a Success stores the newly chosen destination in the state.
            if (result is Result.Success) {
                viewState =
                    viewState.copy(isRefreshing = false, destinationType = destinationType)
            }
        }
    }

    fun anotherExtensionClicked() {
        chosenMode = ContactSelectMode.EXTENSION_MODE
        // This is the preselected contact. It is set only when the current destination is already
        // another extension, and is null otherwise.
        val selectedDestinationType =
            (viewState.destinationType as? DestinationType.AnotherExtension)?.extension
        setViewEffect(
            CallHandlingDestinationEffect.OpenChooseContactScreen(
                selectedContact = selectedDestinationType,
                chosenMode = ContactSelectMode.EXTENSION_MODE,
                extensions = callHandlingInteractor.getExtensionContacts(CallFlowType.Extension)
            )
        )
    }

    fun anotherVoicemailClicked() {
        chosenMode = ContactSelectMode.VOICEMAIL_MODE
        // This is the preselected contact. It is set only when the current destination is already
        // another voicemail, and is null otherwise.
        val selectedDestinationType =
            (viewState.destinationType as? DestinationType.AnotherVoicemail)?.extension
        setViewEffect(
            CallHandlingDestinationEffect.OpenChooseContactScreen(
                selectedContact = selectedDestinationType,
                chosenMode = ContactSelectMode.VOICEMAIL_MODE,
                extensions = callHandlingInteractor.getExtensionContacts(CallFlowType.Voicemail)
            )
        )
    }

    fun isIsolatedExtension(): Boolean {
        return callHandlingInteractor.isIsolatedExtension
    }

    sealed class CallHandlingDestinationEffect : Effect {
        object ForwardTypeSelectedError : CallHandlingDestinationEffect()

        class OpenChooseContactScreen(
            val selectedContact: Contact.Extension?,
            val chosenMode: ContactSelectMode,
            val extensions: List<Contact.Extension>,
        ) : CallHandlingDestinationEffect()
    }

    /**
     * This runs after the property initializers above, so the interactor exists, and the initial
     * state is set before the collector copies viewState.
     */
    init {
        viewState = CallHandlingDestinationViewState(
            isRefreshing = false, destinationType = null
        )
        subscribeOnCallFlowState()
    }
}
