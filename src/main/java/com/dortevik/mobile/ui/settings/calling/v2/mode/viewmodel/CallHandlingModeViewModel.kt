/*
 * Keeps the call handling mode screen's state: a refresh flag, the current call handling type and
 * whether ringing devices in a specific order is enabled. Loading and selecting both run the
 * interactor on the IO dispatcher and then copy the result into the view state. Failures become
 * one-off effects rather than state. The ring-order flag comes from a flow collected from init
 * onward.
 */
package com.dortevik.mobile.ui.settings.calling.v2.mode.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.callflows.v2.domain.CallHandlingInteractor
import com.dortevik.android.asl.callflows.v2.domain.models.CallHandlingType
import com.dortevik.android.asl.callflows.v2.domain.models.CallHandlingType.FORWARD_IMMEDIATELY
import com.dortevik.android.asl.errorhandling.domain.Error.IOError
import com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError
import com.dortevik.android.asl.errorhandling.domain.Result.Failure
import com.dortevik.android.asl.errorhandling.domain.Result.Success
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallHandlingModeViewModel : BaseViewModel<CallHandlingModeViewState>() {

    private val callHandlingInteractor = CallHandlingInteractor()

    init {
        // Starts with both flags false and no known call handling type until a load or selection
        // succeeds.
        viewState = CallHandlingModeViewState(false, null, false)
        // The screen loads the call flow on each resume, the first included. A load here too ran
        // beside it: the first to end enabled the options, and the other's older result could then
        // replace the mode the user chose.
        subscribeOnRingDevicesInSpecificOrderEnabled()
    }

    fun getCallFlow() {
        viewModelScope.launch {
            viewState = viewState.copy(isRefreshing = true)

            // The interactor call runs on IO, and the state updates after it resume in
            // viewModelScope's context.
            val callHandlingTypeResult = withContext(Dispatchers.IO) {
                callHandlingInteractor.getCallFlow()
            }

            // On failure, an IOError becomes NetworkError and any other error becomes OtherError,
            // and the type already shown is kept.
            if (callHandlingTypeResult is Failure) {
                val error = when (callHandlingTypeResult.error) {
                    is IOError -> CallHandlingEffect.NetworkError
                    else -> CallHandlingEffect.OtherError
                }
                setViewEffect(error)
            } else if (callHandlingTypeResult is Success) {
                viewState = viewState.copy(callHandlingType = callHandlingTypeResult.data)
            }

            // The flag is cleared after either branch, and also when the result is neither Success
            // nor Failure.
            viewState = viewState.copy(isRefreshing = false)
        }
    }

    private fun subscribeOnRingDevicesInSpecificOrderEnabled() {
        viewModelScope.launch {
            // Collection lasts until viewModelScope is cancelled, and each emitted value replaces
            // only the ring-order flag.
            callHandlingInteractor.ringDevicesInSpecificOrderEnabled().collect {
                viewState = viewState.copy(ringDevicesInSpecificOrderEnabled = it)
            }
        }
    }

    fun callHandlingTypeSelected(newCallHandlingType: CallHandlingType) {
        // The type is captured before launching so that a failed request can restore what was
        // shown.
        val lastCallHandlingType = viewState.callHandlingType
        // Picking the type already shown sends no request and shows no refresh indicator.
        if (lastCallHandlingType == newCallHandlingType) {
            return
        }

        // The flag is set synchronously so the indicator shows before the request starts.
        viewState = viewState.copy(isRefreshing = true)

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                callHandlingInteractor.selectCallHandling(newCallHandlingType)
            }

            if (result is Failure) {
                viewState = viewState.copy(isRefreshing = false, callHandlingType = lastCallHandlingType)
                when (result.error) {
                    is IOError -> CallHandlingEffect.NetworkError
                    is IncorrectDataError -> if (newCallHandlingType == FORWARD_IMMEDIATELY) {
                        CallHandlingEffect.OpenForwardImmediatelyScreen
                    } else {
                        CallHandlingEffect.OtherError
                    }
                    else -> CallHandlingEffect.OtherError
                }.apply {
                    setViewEffect(this)
                }
            } else if (result is Success) {
                // The new type is stored only after the interactor reports success.
                viewState = viewState.copy(isRefreshing = false, callHandlingType = newCallHandlingType)
            }
        }
    }


    /**
     * These one-off signals go to setViewEffect and are kept apart from the view state.
     */
    sealed class CallHandlingEffect : Effect {
        object OpenForwardImmediatelyScreen : CallHandlingEffect()
        object NetworkError : CallHandlingEffect()
        object OtherError : CallHandlingEffect()
    }
}
