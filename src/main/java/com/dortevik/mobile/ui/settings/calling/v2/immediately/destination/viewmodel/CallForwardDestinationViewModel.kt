/*
 * Drives the screen that chooses where calls are forwarded and saves that choice. The view state
 * starts empty in init and is then filled from the interactor's call forward flow. User actions
 * either open a picker screen through one-shot effects or save a new forward type through the
 * interactor. When an extension or voicemail picker returns a contact, chosenMode decides which
 * forward type that contact becomes. A saved type reaches the view state only when the collected
 * flow emits it.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.destination.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.callflows.v2.domain.CallForwardInteractor
import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallForwardDestinationViewModel : BaseViewModel<CallForwardDestinationViewState>() {

    /**
     * Set by anotherExtensionClicked or anotherVoicemailClicked, so one of them must run before
     * forwardTypeContactSelected.
     */
    private var chosenMode: ContactSelectMode? = null

    val callForwardInteractor = CallForwardInteractor()
    private val callHandlingInteractor = CallHandlingInteractor()


    /**
     * The initial state must be set before subscribing, because the collector builds each new
     * state by copying viewState.
     */
    init {
        setViewState(
            CallForwardDestinationViewState(
                isRefreshing = false,
                callForwardType = null,
                userName = null
            )
        )
        subscribeOnCallForwardState()
    }

    private fun subscribeOnCallForwardState() {
        viewModelScope.launch {
            // Null emissions are skipped and the previous state is kept. Each non-null emission
            // looks up the contact name again.
            callForwardInteractor.getCallForwardState().collect { model ->
                model?.let {
                    val userName = callForwardInteractor.getContactName(it.callForwardType)
                    // Fall back to the raw number when no contact name is available
                    val name = if (it.callForwardType is CallForwardDomainModel.CallForwardType.ForwardingNumber || userName.isNullOrEmpty()) {
                        it.number
                    } else {
                        userName
                    }
                    setViewState(
                        viewState.copy(
                            callForwardType = it.callForwardType,
                            userName = name
                        )
                    )
                }
            }
        }
    }


    /**
     * Turns the picker's result into a forward type that matches the last opened picker. For
     * example, in VOICEMAIL_MODE, extension "101" becomes AnotherVoicemail("101").
     */
    fun forwardTypeContactSelected(extensionContact: Contact.Extension?) {
        // A null contact leaves the state and the saved setting unchanged.
        if (extensionContact == null) return
        val type: CallForwardDomainModel.CallForwardType = when (chosenMode as ContactSelectMode) {
            ContactSelectMode.EXTENSION_MODE -> {
                CallForwardDomainModel.CallForwardType.AnotherExtension(extensionContact.extension)
            }
            ContactSelectMode.VOICEMAIL_MODE -> {
                CallForwardDomainModel.CallForwardType.AnotherVoicemail(extensionContact.extension)
            }
        }
        callForwardTypeSelected(type)
    }

    fun callForwardTypeSelected(type: CallForwardDomainModel.CallForwardType) {
        // Picking the type that is already shown does nothing, so no save request is made.
        if (type == viewState.callForwardType) return
        viewModelScope.launch {
            setViewState(viewState.copy(isRefreshing = true))
            // The save runs on the IO dispatcher, and the result is handled back in
            // viewModelScope.
            when (withContext(Dispatchers.IO) {
                callForwardInteractor.selectForwardType(type)
            }) {
                is Result.Failure -> {
                    // isRefreshing is cleared on both branches. Only a failure also emits the
                    // error effect. A success does not change callForwardType here, because the
                    // flow delivers it.
                    setViewState(viewState.copy(isRefreshing = false))
                    setViewEffect(CallForwardDestinationEffect.CallForwardTypeSelectedError)
                }
                is Result.Success -> {
                    setViewState(viewState.copy(isRefreshing = false))
                }
            }
        }
    }

    fun anotherExtensionClicked() {
        chosenMode = ContactSelectMode.EXTENSION_MODE
        val callForwardType = viewState.callForwardType
        // The current contact is preselected only when the current type matches this picker. For
        // example, AnotherExtension("101") preselects 101 here, but the voicemail picker gets
        // null.
        val selectedContact =
            if (callForwardType is CallForwardDomainModel.CallForwardType.AnotherExtension) {
                callForwardInteractor.getContactExtension(callForwardType.number)
            } else {
                null
            }
        setViewEffect(
            CallForwardDestinationEffect.OpenChooseContactScreen(
                selectedContact = selectedContact,
                chosenMode = ContactSelectMode.EXTENSION_MODE,
                extensions = callHandlingInteractor.getExtensionContacts(CallFlowType.Extension)
            )
        )
    }

    fun anotherVoicemailClicked() {
        chosenMode = ContactSelectMode.VOICEMAIL_MODE
        val callForwardType = viewState.callForwardType
        val selectedContact =
            if (callForwardType is CallForwardDomainModel.CallForwardType.AnotherVoicemail) {
                callForwardInteractor.getContactExtension(callForwardType.number)
            } else {
                null
            }
        setViewEffect(
            CallForwardDestinationEffect.OpenChooseContactScreen(
                selectedContact = selectedContact,
                chosenMode = ContactSelectMode.VOICEMAIL_MODE,
                extensions = callHandlingInteractor.getExtensionContacts(CallFlowType.Voicemail)
            )
        )
    }

    /**
     * Delegates directly to the handling interactor, with no caching.
     */
    fun isIsolatedExtension() = callHandlingInteractor.isIsolatedExtension

    /**
     * Changes no state; only asks the view to open the external number screen.
     */
    fun forwardingNumberClicked() {
        setViewEffect(CallForwardDestinationEffect.OpenExternalNumberScreen)
    }

    /**
     * One-shot events for the view. OpenChooseContactScreen carries the mode and the candidate
     * list that match the picker that was opened.
     */
    sealed class CallForwardDestinationEffect: Effect {
        object CallForwardTypeSelectedError: CallForwardDestinationEffect()
        class OpenChooseContactScreen(
            val selectedContact: Contact.Extension?,
            val chosenMode: ContactSelectMode,
            val extensions: List<Contact.Extension>
        ): CallForwardDestinationEffect()
        object OpenExternalNumberScreen: CallForwardDestinationEffect()
    }

}
