/*
 * Holds the text and voice of a text-to-speech voicemail greeting and lets the UI edit, create,
 * check and delete it. State is first seeded from the interactor's stored text and voice. It is
 * then replaced whenever the interactor's chosen-greeting flow emits a remote TTS candidate.
 * setText and chooseVoice edit the state, and editTts validates it before creating the greeting on
 * the IO dispatcher. The result is posted as a view effect on Main. setVoicemailBoxId must be
 * called before creating or deleting, because the box id is lateinit.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingDomainModel
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.RemoteGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.TtsVoice
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TtsGreetingsViewModel : BaseViewModel<TtsGreetingViewState>() {

    private val interactor = GreetingsInteractor()
    private var currentGreeting: GreetingDomainModel? = null
    /**
     * Reading this before setVoicemailBoxId throws UninitializedPropertyAccessException.
     */
    private lateinit var voicemailBoxId: String

    init {
        val text = interactor.getTtsText()
        val voice = interactor.getTtsVoice()
        // State is seeded before subscribing, so any candidate collected later overwrites these
        // defaults.
        viewState = TtsGreetingViewState(voice, text)

        subscribeOnCandidates()
    }

    private fun subscribeOnCandidates() {
        viewModelScope.launch {
            interactor.chosenGreetingFlow.collect { candidate ->
                if (candidate is RemoteGreetingCandidate) {
                    // Non-remote candidates are ignored, and collection runs until viewModelScope
                    // is cancelled.
                    initTts(candidate)
                }
            }
        }
    }

    sealed class TtsGreetingViewEffect : Effect {
        object ErrorCreation : TtsGreetingViewEffect()
        object SuccessCreation : TtsGreetingViewEffect()
        object ValidationFailed : TtsGreetingViewEffect()
    }

    fun editTts() {
        viewState.let {
            // Text is accepted at 1 to 150 characters; for example, 151 characters or an empty
            // string yields ValidationFailed instead.
            if (it.text.isNotEmpty() && it.text.length <= MAX_LENGTH_TEXT) {
                viewModelScope.launch(Dispatchers.IO) {
                    // Uses the state snapshot captured at call time, so edits made while the
                    // request runs do not change what is sent.
                    createGreeting(it.text, it.voice)
                }
            } else {
                viewEffect = TtsGreetingViewEffect.ValidationFailed
            }
        }
    }

    fun setVoicemailBoxId(boxId: String) {
        voicemailBoxId = boxId
    }

    private suspend fun createGreeting(text: String, voice: TtsVoice) {
        when (val result = interactor.createTts(voicemailBoxId, text, voice)) {
            is Result.Success -> {
                // The effect is set on Main because this coroutine runs on IO.
                withContext(Dispatchers.Main){
                    viewEffect = TtsGreetingViewEffect.SuccessCreation
                }
            }
            is Result.Failure -> {
                ASLog.e("create TTS Greeting: ${result.error}")

                withContext(Dispatchers.Main){
                    viewEffect = TtsGreetingViewEffect.ErrorCreation
                }
            }
        }
    }

    fun chooseVoice(voice: TtsVoice) {
        if (viewState.voice != voice) {
            viewState = viewState.copy(voice = voice)
        }
    }

    fun setText(text: String) {
        if(viewState.text != text) {
            viewState = viewState.copy(text = text)
        }
    }

    @VisibleForTesting
    internal fun initTts(candidate: RemoteGreetingCandidate) {
        when (candidate) {
            is RemoteGreetingCandidate.GreetingTts -> {
                currentGreeting = candidate.greeting
                // For a published greeting, a missing voice falls back to FEMALE_EN_US and missing
                // text to an empty string; setGreeting may then add the playback URI.
                viewState = TtsGreetingViewState(candidate.greeting.voice ?: TtsVoice.FEMALE_EN_US, candidate.greeting.text ?: "", candidate)
                setGreeting(candidate)
            }
            is RemoteGreetingCandidate.GreetingDraftTts -> {
                currentGreeting = candidate.greeting
                // A draft keeps the user's current text and voice unless a URL is found, in which
                // case setGreeting replaces them with the draft's values.
                setGreeting(candidate)
            }
            else -> {
                currentGreeting = null
                // Other candidates clear the greeting but keep the edited text and voice.
                viewState = viewState.copy(greeting = null)
            }
        }
    }

    private fun setGreeting(candidate: RemoteGreetingCandidate) {
        // When no URL is returned, the state is left unchanged.
        interactor.getGreetingUrl(candidate.greeting.id)?.let { uri ->
            viewState = TtsGreetingViewState(candidate.greeting.voice ?: TtsVoice.FEMALE_EN_US, candidate.greeting.text ?: "", candidate, uri)
        }
    }

    fun checkGreeting(): Boolean {
        val isDifferent = viewState.let {
            // With no current greeting, both sides compare against null, so any valid text returns
            // true.
            viewState.text.isNotEmpty() && viewState.text.length <= MAX_LENGTH_TEXT && ((viewState.voice != currentGreeting?.voice) || (it.text != currentGreeting?.text))
        }
        return isDifferent
    }

    fun onDeleteConfirmed() {
        viewModelScope.launch {
            // When no greeting is held in state, nothing is removed and the box id is not read.
            viewState.greeting?.let { candidate ->
                interactor.removeGreeting(voicemailBoxId, candidate)
            }
        }
    }

    companion object {
        const val MAX_LENGTH_TEXT = 150
    }
}
