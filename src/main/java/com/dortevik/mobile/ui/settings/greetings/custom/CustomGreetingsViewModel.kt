/*
 * Drives the custom voicemail greeting screen. From init, a collector on the interactor's
 * chosen-greeting flow turns each candidate into a view state: a local file becomes a file URL
 * string flagged true, and a remote greeting becomes the URL looked up by its id, flagged false.
 * chooseFile shows progress while it retrieves a picked file, hands a success to the interactor as
 * a local candidate, and maps each failure to a view effect. voicemailBoxId must be assigned
 * before chooseFile or onDeleteConfirmed runs.
 */
package com.dortevik.mobile.ui.settings.greetings.custom

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.DataError
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.v2.call.ActiveCallInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.LocalGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.RemoteGreetingCandidate
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class CustomGreetingsViewModel : BaseViewModel<CustomGreetingViewState>() {

    private val interactor = GreetingsInteractor()

    private val activeCallInteractor = ActiveCallInteractor()

    fun isActiveCallExists(isPhonePermissionGranted: Boolean) =
        activeCallInteractor.isActiveCallExists(isPhonePermissionGranted)

    /**
     * Holds the last candidate passed to setGreetingCandidate; onDeleteConfirmed removes this one
     * and does nothing while it is null.
     */
    private var currentGreeting: GreetingCandidate? = null
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException inside the
     * launched coroutine.
     */
    lateinit var voicemailBoxId: String

    init {
        subscribeOnCandidates()
    }

    private fun subscribeOnCandidates() {
        viewModelScope.launch {
            interactor.chosenGreetingFlow.collect { candidate ->
                setGreetingCandidate(candidate)
            }
        }
    }

    internal fun setGreetingCandidate(candidate: GreetingCandidate?) {
        // Saved before branching, so a remote candidate with no resolvable URL can still be
        // deleted.
        currentGreeting = candidate

        when (candidate) {
            is RemoteGreetingCandidate -> setRemoteGreeting(candidate)
            is LocalGreetingCandidate -> setViewState(
                CustomGreetingViewState(
                    candidate.file.toURI().toURL().toString(), true
                )
            )
            else -> setViewState(CustomGreetingViewState(null, false))
        }
    }

    /**
     * If the id is missing or the URL lookup returns null, no state is set and the previous view
     * state stays shown.
     */
    private fun setRemoteGreeting(candidate: RemoteGreetingCandidate?) {
        candidate?.greeting?.id?.let {
            val file = interactor.getGreetingUrl(it)
            if (file != null) {
                setViewState(CustomGreetingViewState(file, false))
            }
        }
    }

    fun chooseFile(uri: Uri) {
        viewModelScope.launch {
            setViewEffect(CustomGreetingViewEffect.ProgressViewEffect(true))
            val result = interactor.retrieveGreetingFromUri(uri.toString())
            when (result) {
                is Result.Success -> result.data?.let {
                    setViewEffect(CustomGreetingViewEffect.ProgressViewEffect(false))
                    val candidate = LocalGreetingCandidate(it)
                    interactor.chooseGreeting(voicemailBoxId, candidate)
                }
                is Result.Failure -> {
                    setViewEffect(CustomGreetingViewEffect.ProgressViewEffect(false))
                    // An oversized-data error maps to BigFileViewEffect, a logout to
                    // LogoutViewEffect, and any other error to CommonErrorViewEffect.
                    setViewEffect(
                        when (result.error) {
                            is DataError.BigDataError -> CustomGreetingViewEffect.BigFileViewEffect
                            is Error.LogoutError -> CustomGreetingViewEffect.LogoutViewEffect
                            else -> CustomGreetingViewEffect.CommonErrorViewEffect
                        }
                    )
                }
            }
        }
    }

    fun onDeleteConfirmed() {
        viewModelScope.launch {
            currentGreeting?.let { interactor.removeGreeting(voicemailBoxId, it) }
        }
    }

    /**
     * The flow collector needs no cleanup here, because viewModelScope is cancelled when the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        currentGreeting = null
        activeCallInteractor.onCleared()
    }
}
