/*
 * Drives the dialing keypad screen by formatting typed digits, searching contacts that match the
 * number on a single-threaded background dispatcher, and loading the call park count when that
 * feature is enabled. Search results go into a state flow that is combined with live presence
 * statuses, so each emitted list refreshes the view state's contacts with a presence for each
 * contact. One-shot effects tell the view to redraw the number, clear it, or clear it once an
 * outgoing call starts. Each view state update copies the current state, so init sets the first
 * state before anything reads it.
 */
package com.dortevik.mobile.ui.keypad.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.callpark.domain.CallParkInteractor
import com.dortevik.android.asl.keypad.KeypadInteractor
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.AppConfigStore
import com.dortevik.mobile.ui.keypad.view.PhoneNumberFormatter
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine

class KeypadViewModel : BaseViewModel<KeypadViewState>() {

    sealed class KeypadViewEffect : Effect {
        class EnteredNumberChangedEffect(val number: String) : KeypadViewEffect()
        object EnteredNumberClearedEffect : KeypadViewEffect()
        object ClearDialedNumberEffect : KeypadViewEffect()
    }

    private val keypadInteractor = KeypadInteractor()
    private val callParkInteractor = CallParkInteractor()
    private val userPresenceInteractor = UserPresenceInteractor()

    /**
     * Last number taken from input or a dial action; null after the input is cleared.
     */
    private var currentNumber: String? = null

    /**
     * Holds the running search so a newer query can cancel it before starting.
     */
    private var searchJob: Job? = null
    private val contacts = MutableStateFlow<List<Contact>>(emptyList())

    // Single-threaded IO dispatcher so contact searches run one at a time
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)

    private val callManager
        get() = ServiceManager.getInstance().getManager("call") as ICallManager

    val isHapticEnabledByUser get() = AppConfigStore.isHapticEnabled()

    init {
        // Must run before the steps below, since they all copy getViewState().
        setViewState(
            KeypadViewState(
                contacts = emptyList(),
                callParkCount = 0,
                isPersonalContactsAvailable = keypadInteractor.isPersonalContactsAvailable(),
                isNumberEntered = false
            )
        )

        getCallParkCount()

        // combine re-emits when either side changes, so a presence update re-maps the current list
        // without a new search.
        viewModelScope.launch {
            contacts
                .combine(userPresenceInteractor.userPresenceStatus) { contacts, presences ->
                    contacts.map { contact ->
                        KeypadContactVO(
                                contact,
                                PresenceStatus.Mapper.toPresenceStatus(contact, presences)
                        )
                    }
                }.collect { value -> setViewState(getViewState().copy(contacts = value)) }
        }

        subscribeOnOutgoingCallStartEvent()
    }

    private fun subscribeOnOutgoingCallStartEvent() {
        viewModelScope.launch {
            callManager
                .outgoingCallStartedEvent
                .collect { setViewEffect(KeypadViewEffect.ClearDialedNumberEffect) }
        }
    }

    fun enteredNumberChanged(enteredNumber: String) {
        val formattedNumber = PhoneNumberFormatter.format(enteredNumber)
        if (formattedNumber.isNotEmpty()) {
            // The effect and search run only when the raw input differs from the stored number,
            // but the view state below is refreshed either way.
            if (enteredNumber != currentNumber) {
                currentNumber = formattedNumber
                setViewEffect(KeypadViewEffect.EnteredNumberChangedEffect(formattedNumber))
                searchContacts(formattedNumber)
            }
            setViewState(
                getViewState().copy(
                    isPersonalContactsAvailable = keypadInteractor.isPersonalContactsAvailable(),
                    isNumberEntered = true
                )
            )
        } else {
            // An empty formatted result means the input was cleared, so personal contacts are
            // hidden; the contact list itself is left as it is.
            currentNumber = null
            setViewEffect(KeypadViewEffect.EnteredNumberClearedEffect)
            setViewState(getViewState().copy(isPersonalContactsAvailable = false, isNumberEntered = false))
        }
    }

    /**
     * Sets the number without emitting an effect or touching the view state, then searches.
     */
    fun processNumberFromDialAction(number: String) {
        currentNumber = number
        searchContacts(number)
    }

    private fun searchContacts(number: String) {
        if (number.isNotEmpty()) {
            // Cancelling drops stale results; typing "12" then "123" lets only the "123" search
            // emit.
            searchJob?.cancel()
            searchJob = viewModelScope.launch(dispatcher) {
                val numberWithoutSeparators = ContactUtils.numberWithoutPlusAndSeparatorsOrText(number)
                val searchResult = keypadInteractor.getContacts(numberWithoutSeparators)
                contacts.emit(searchResult)
            }
        } else {
            // Empty input sets the results directly, with no background job.
            contacts.value = emptyList()
        }
    }

    fun update() {
        getCallParkCount()
    }

    /**
     * Zeroes only the shown count; the next update() fetches it again.
     */
    fun resetCounter() {
        setViewState(getViewState().copy(callParkCount = 0))
    }

    private fun getCallParkCount() {
        // With call parking disabled, the count stays at its previous value.
        if (Feature.CALL_PARKING.isEnabled) {
            viewModelScope.launch {
                // The count is fetched on IO, then the state is set back on the scope's own
                // dispatcher.
                val callParkCount = withContext(Dispatchers.IO) {
                    callParkInteractor.getCallParkCount()
                }
                setViewState(getViewState().copy(callParkCount = callParkCount))
            }
        }
    }
}
