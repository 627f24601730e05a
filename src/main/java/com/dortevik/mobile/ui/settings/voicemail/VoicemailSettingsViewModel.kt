/*
 * Backs a voicemail settings screen for one voicemail box. It mirrors the interactor's
 * current-greeting flow and update-progress flow into LiveData, and on request it reloads the
 * greeting and preferences, fetches the box's dial-in number and turns a chosen greeting into a
 * playable URL. Results reach the view through the greeting and progress LiveData or as one-shot
 * ViewEffect values. setVoicemailBox must run before onRefresh, requestCall or onDeleteConfirmed,
 * because they read the lateinit box id. setGreetingCandidate stores the candidate that
 * onDeleteConfirmed later removes.
 */
package com.dortevik.mobile.ui.settings.voicemail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingState
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.LocalGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.MediaGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.RemoteGreetingCandidate
import com.dortevik.android.asl.voicemails.domain.VoicemailsBoxesInteractor
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import com.dortevik.mobile.viewmodelutils.ViewState
import com.dortevik.mobile.viewmodelutils.postValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VoicemailSettingsViewModel : BaseViewModel<ViewState>() {

    private val greetingsInteractor = GreetingsInteractor()

    private val accountPreferencesInteractor = AccountPreferencesInteractor.getInstance()
    private val voicemailsBoxesInteractor = VoicemailsBoxesInteractor()

    /**
     * Reading this before setVoicemailBox throws UninitializedPropertyAccessException.
     */
    private lateinit var voicemailBoxId : String

    /**
     * This is the last candidate passed to setGreetingCandidate. While it is null,
     * onDeleteConfirmed does nothing.
     */
    private var greetingCandidate: MediaGreetingCandidate? = null
    private val _greeting = MutableLiveData<GreetingState?>(GreetingState.NotInitialised)
    val greeting: LiveData<GreetingState?>
    get() = _greeting

    private val _progress: LiveData<Boolean> = MutableLiveData(false)
    val progress: LiveData<Boolean>
    get() = _progress
    /**
     * Both collectors start at construction in viewModelScope and run until the ViewModel is
     * cleared, so progress can be written by this flow as well as by onRefresh and requestCall.
     */
    init {
        subscribeOnCurrentGreeting()
        subscribeOnUpdateGreetings()
    }

    fun setVoicemailBox(id: String) {
        voicemailBoxId = id
    }

    private fun subscribeOnUpdateGreetings() {
        viewModelScope.launch {
            greetingsInteractor.updateGreetingsFlow.collect {
                _progress.postValue(it)
            }
        }
    }

    private fun subscribeOnCurrentGreeting() {
        viewModelScope.launch {
            greetingsInteractor.currentGreetingFlow.collect {
                _greeting.postValue(it)
            }
        }
    }

    /**
     * Only PERSONAL boxes are counted, and a failed load or null data gives false. For example,
     * two personal boxes and one other box give 2 > 1, so true, while a single personal box gives
     * false.
     */
    suspend fun hasMultipleVoicemailBoxes(): Boolean {
        val loadedBoxesResult = voicemailsBoxesInteractor.loadBoxes()
        return (loadedBoxesResult as? Result.Success)?.data?.filter {
            it.boxType == VmBoxType.PERSONAL
        }?.size?.let {
            it > 1
        } ?: false

    }

    /**
     * Preferences load only after the greeting load succeeds. A failed greeting load emits an
     * error, clears progress and stops early. A failed preferences load emits an error but still
     * falls through to clear progress.
     */
    fun onRefresh() {
        viewModelScope.launch(Dispatchers.IO) {
            _progress.postValue(true)

            val loadGreeting =
                greetingsInteractor.loadCurrentGreeting(voicemailBoxId)

            if (loadGreeting is Result.Failure) {
                setViewEffect(ViewEffect.ErrorViewEffect)
                _progress.postValue(false)
                return@launch
            }

            if (loadGreeting is Result.Success) {
                val vpResponse = accountPreferencesInteractor.getVoicemailPreferences(false)
                if (vpResponse is Result.Failure) {
                    setViewEffect(ViewEffect.ErrorViewEffect)
                }
            }
            _progress.postValue(false)
        }
    }

    /**
     * Progress is set on the caller's thread before the launch. A failure or null number emits no
     * effect, but progress is still cleared afterwards.
     */
    fun requestCall() {
        _progress.postValue(true)
        viewModelScope.launch(Dispatchers.Default) {
            val result = greetingsInteractor.getVoicemailNumber(voicemailBoxId)
            when (result) {
                is Result.Success -> result.data?.let {
                    setViewEffect(ViewEffect.PhoneNumberViewEffect(it))
                }
                is Result.Failure -> {
                }
            }
            _progress.postValue(false)
        }
    }

    /**
     * A remote candidate is resolved to a URL through the interactor by greeting id and flagged
     * isLocal false. A local file becomes a file URI string flagged isLocal true.
     */
    fun setGreetingCandidate(candidate: MediaGreetingCandidate) {
        greetingCandidate = candidate
        when (candidate) {
            is RemoteGreetingCandidate -> {
                setGreetingId(candidate.greeting.id)
            }
            is LocalGreetingCandidate -> {
                val url = candidate.file.toURI().toURL().toString()
                setViewEffect(ViewEffect.SetGreetingUrl(url, true))
            }
        }
    }

    /**
     * If the id or the returned URL is null, no effect is emitted and the player URL stays as it
     * was.
     */
    private fun setGreetingId(greetingId: String?) {
        greetingId?.let {
            greetingsInteractor.getGreetingUrl(it)?.let { url ->
                setViewEffect(ViewEffect.SetGreetingUrl(url, false))
            }
        }
    }

    /**
     * The removal runs on the IO dispatcher, and its result is not inspected here.
     */
    fun onDeleteConfirmed() {
        viewModelScope.launch(Dispatchers.IO) {
            greetingCandidate?.let { candidate ->
                greetingsInteractor.removeGreeting(
                    voicemailBoxId, candidate
                )
            }
        }
    }

    /**
     * These are one-shot events handed to setViewEffect, as opposed to the LiveData state above.
     */
    sealed class ViewEffect : Effect {
        object ErrorViewEffect : ViewEffect()
        class SetGreetingUrl(val url: String, val isLocal: Boolean) : ViewEffect()
        data class PhoneNumberViewEffect(val phone: String) : ViewEffect()
    }
}
