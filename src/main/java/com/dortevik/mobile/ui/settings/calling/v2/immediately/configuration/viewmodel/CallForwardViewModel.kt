/*
 * Holds the state of the call-forward setup screen and turns taps on it into one-off screen
 * effects or forward-type changes. On creation it sets an empty state and starts collecting the
 * interactor's call-forward state stream, which is the only place that writes the forward type and
 * the shown name. destinationClicked and forwardTypeContactSelected both act on the forward type
 * the collector last wrote, so before the first non-null emission they take their null branches.
 * forwardTypeContactSelected sends the new type to the interactor on the IO dispatcher and raises
 * isRefreshing only around that call.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.configuration.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.callflows.v2.domain.CallForwardInteractor
import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.settings.calling.v2.common.ContactSelectMode
import com.dortevik.mobile.ui.settings.calling.v2.immediately.destination.viewmodel.CallForwardDestinationViewModel
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallForwardViewModel : BaseViewModel<CallForwardViewState>() {

    private val callForwardInteractor = CallForwardInteractor()
    private val callHandlingInteractor = CallHandlingInteractor()

    init {
        // Starts with no forward type or name, so taps before the first emission do nothing beyond
        // their null branches.
        viewState = CallForwardViewState(isRefreshing = false, null, null)
        subscribeOnCallForwardState()

    }

    private fun subscribeOnCallForwardState() {
        viewModelScope.launch {
            callForwardInteractor.getCallForwardState().collect { state ->
                state ?: return@collect

                var userName: String? = callForwardInteractor.getContactName(state.callForwardType)
                // A forwarding number has no contact name, and an extension whose name is null or
                // empty falls back too, so in both cases the raw number is shown.
                if (state.callForwardType is CallForwardDomainModel.CallForwardType.ForwardingNumber ||
                    userName.isNullOrEmpty()
                ) {
                    userName = state.number
                }

                // copy keeps isRefreshing, so an emission during a pending selection request does
                // not hide the progress.
                viewState = viewState.copy(
                    callForwardType = state.callForwardType, userName = userName
                )
            }
        }

    }

    fun destinationClicked() {


        val contact: Contact.Extension?
        val contactSelectMode: ContactSelectMode
        val callFlowType: CallFlowType
        // Every branch assigns all three vals, because Kotlin needs them definitely assigned
        // before they are used below.
        when (val forwardType: CallForwardDomainModel.CallForwardType? = viewState.callForwardType) {
            is CallForwardDomainModel.CallForwardType.AnotherExtension -> {
                contact = callForwardInteractor.getContactExtension(forwardType.number)
                contactSelectMode = ContactSelectMode.EXTENSION_MODE
                callFlowType = CallFlowType.Extension
            }

            is CallForwardDomainModel.CallForwardType.AnotherVoicemail -> {
                contact = callForwardInteractor.getContactExtension(forwardType.number)
                contactSelectMode = ContactSelectMode.VOICEMAIL_MODE
                callFlowType = CallFlowType.Voicemail
            }

            is CallForwardDomainModel.CallForwardType.ForwardingNumber -> {
                contact = null
                contactSelectMode = ContactSelectMode.EXTENSION_MODE
                callFlowType = CallFlowType.Extension
                // The external number screen opens directly, and contact stays null so no contact
                // picker follows.
                setViewEffect(CallForwardEffect.OpenExternalNumberScreen(isOfflineMode = false))
            }

            CallForwardDomainModel.CallForwardType.MyVoicemail -> {
                contact = null
                contactSelectMode = ContactSelectMode.EXTENSION_MODE
                callFlowType = CallFlowType.Extension
            }

            null -> {
                contact = null
                contactSelectMode = ContactSelectMode.EXTENSION_MODE
                callFlowType = CallFlowType.Extension
            }
        }

        // The contact list is only fetched when a contact screen is actually opened
        contact?.let {
            // The picker opens only when the lookup found an extension; if getContactExtension
            // returns null, the tap has no effect.
            setViewEffect(
                CallForwardEffect.OpenChooseContactScreen(
                    selectedContact = contact,
                    chosenMode = contactSelectMode,
                    extensions = callHandlingInteractor.getExtensionContacts(callFlowType)
                )
            )
        }

    }

    fun forwardToClicked() {
        setViewEffect(CallForwardEffect.OpenForwardToScreen)
    }

    fun forwardTypeContactSelected(extensionContact: Contact.Extension?) {
        // A null pick means nothing was chosen, so the current forward type stays as it is.
        if (extensionContact == null) {
            return
        }

        // Only the two extension-based types can take a picked contact; every other case yields
        // null and sends no request.
        val forwardType: CallForwardDomainModel.CallForwardType? = when (viewState.callForwardType) {
            is CallForwardDomainModel.CallForwardType.AnotherExtension -> {
                CallForwardDomainModel.CallForwardType.AnotherExtension(extensionContact.extension)
            }

            is CallForwardDomainModel.CallForwardType.AnotherVoicemail -> {
                CallForwardDomainModel.CallForwardType.AnotherVoicemail(extensionContact.extension)
            }

            is CallForwardDomainModel.CallForwardType.ForwardingNumber -> {
                null
            }

            CallForwardDomainModel.CallForwardType.MyVoicemail -> {
                null
            }

            null -> {
                null
            }
        }

        // Picking the entry that gives a type equal to the current one sends no request.
        if (forwardType != null && forwardType != viewState.callForwardType) {
            viewModelScope.launch {
                // Set before the IO switch so the screen shows progress while the request runs;
                // both result branches clear it.
                viewState = viewState.copy(isRefreshing = true)
                when (withContext(Dispatchers.IO) {
                    callForwardInteractor.selectForwardType(forwardType)
                }) {

                    is Result.Failure -> {
                        // On failure the state keeps the old forward type; a new type appears only
                        // when the stream emits it.
                        viewState = viewState.copy(isRefreshing = false)
                        setViewEffect(CallForwardDestinationViewModel.CallForwardDestinationEffect.CallForwardTypeSelectedError)
                    }

                    is Result.Success -> {
                        viewState = viewState.copy(isRefreshing = false)
                    }
                }

            }
        }
    }


    /**
     * One-shot navigation events passed to the screen through setViewEffect.
     */
    sealed class CallForwardEffect : Effect {
        /**
         * This view model always passes false.
         */
        class OpenExternalNumberScreen(val isOfflineMode: Boolean) : CallForwardEffect()
        class OpenChooseContactScreen(
            val selectedContact: Contact.Extension?,
            val chosenMode: ContactSelectMode,
            val extensions: List<Contact.Extension>
        ) : CallForwardEffect()

        object OpenForwardToScreen : CallForwardEffect()
    }
}
