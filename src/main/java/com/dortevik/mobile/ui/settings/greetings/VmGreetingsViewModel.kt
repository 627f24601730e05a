/*
 * Backs a voicemail greeting editor whose view state holds one greeting candidate. Three
 * collectors started in init link it to GreetingsInteractor: the current-greeting flow updates a
 * private reference, the chosen-greeting flow replaces the view state, and the update flow emits
 * progress effects. User actions never set the state directly; they call the interactor, and the
 * result returns through the chosen-greeting flow. setVoicemailBoxId must be called before any
 * action, since every interactor call reads that lateinit id.
 */
package com.dortevik.mobile.ui.settings.greetings

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingState
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.MediaGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.RemoteGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.toCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.LocalGreetingCandidate
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class VmGreetingsViewModel : BaseViewModel<GreetingEditorViewState>() {
    val interactor = GreetingsInteractor()

    /**
     * Reading this before setVoicemailBoxId throws UninitializedPropertyAccessException inside the
     * launched coroutine.
     */
    private lateinit var voicemailBoxId: String

    /**
     * Stays null until currentGreetingFlow first emits; it decides category reuse, assign
     * readiness and reset.
     */
    private var currentGreeting: GreetingCandidate? = null

    init {
        // Initial state before any flow emits; None maps to DEFAULT, so choosing DEFAULT at first
        // is a no-op.
        setViewState(GreetingEditorViewState(GreetingCandidate.None))

        subscribeOnCurrentGreeting()
        subscribeOnUpdateGreetings()
        subscribeOnCandidates()
    }

    fun setVoicemailBoxId(boxId: String) {
        voicemailBoxId = boxId
    }

    private fun subscribeOnCurrentGreeting() {
        viewModelScope.launch {
            interactor.currentGreetingFlow.collect {
                processCurrentGreeting(it)
            }
        }
    }

    private fun subscribeOnCandidates() {
        viewModelScope.launch {
            interactor.chosenGreetingFlow.collect {
                onNewGreeting(it)
            }
        }
    }

    private fun subscribeOnUpdateGreetings() {
        viewModelScope.launch {
            interactor.updateGreetingsFlow.collect {
                ASLog.d("subscribeOnUpdateGreetings GreetingEditorViewEffect.ShowProgressViewEffect($it)")
                setViewEffect(GreetingEditorViewEffect.ShowProgressViewEffect(it))
            }
        }
    }

    /**
     * Only records the greeting; the displayed candidate changes solely through
     * chosenGreetingFlow.
     */
    internal fun processCurrentGreeting(greetingState: GreetingState) {
        currentGreeting = greetingState.toCandidate()
    }

    fun chooseCategory(category: GreetingCategory) {
        // Compared against the displayed candidate, not the current greeting: if a GreetingTts is
        // shown, tapping TEXT_TO_SPEECH returns without calling the interactor.
        if (category == viewState.candidate.category()) {
            return
        }
        // Reuse the current greeting if it already belongs to the chosen category
        val newGreeting = when (category) {
            GreetingCategory.DEFAULT -> currentGreeting?.takeIf { it.category() == category }
                ?: RemoteGreetingCandidate.Default

            GreetingCategory.TEXT_TO_SPEECH -> currentGreeting?.takeIf { it.category() == category }
                ?: GreetingCandidate.GreetingDummyTts

            GreetingCategory.CUSTOM_MEDIA -> currentGreeting?.takeIf { it.category() == category }
                ?: GreetingCandidate.GreetingDummyMedia
        }
        // The view state is not updated here; it follows once the interactor emits the choice on
        // chosenGreetingFlow.
        viewModelScope.launch {
            interactor.chooseGreeting(voicemailBoxId, newGreeting)
        }
    }

    internal fun onNewGreeting(candidate: GreetingCandidate) {
        setViewState(
            GreetingEditorViewState(candidate)
        )
    }

    fun assignGreeting() {
        viewModelScope.launch {
            // Assigns whatever candidate is displayed at launch time; the result becomes a success
            // effect or a failure effect carrying the error text.
            when (val result = interactor.assignMedia(voicemailBoxId, viewState.candidate)) {
                is Result.Success ->
                    GreetingEditorViewEffect.GreetingAssignedSuccessful
                is Result.Failure -> {
                    ASLog.d("assignGreeting GreetingEditorViewEffect.GreetingAssignedFailed")
                    GreetingEditorViewEffect.GreetingAssignedFailed(result.error.toString())
                }
            }.let { setViewEffect(it) }
        }
    }

    /**
     * A null current greeting counts as different, so any media candidate is ready before the
     * first emission.
     */
    fun isReadyToAssign(): Boolean =
        viewState.candidate != currentGreeting && viewState.candidate is MediaGreetingCandidate

    fun resetCandidate() {
        viewModelScope.launch {
            // Re-selects the stored greeting so the view state reverts through chosenGreetingFlow;
            // with no current greeting yet, nothing happens.
            currentGreeting?.let {
                interactor.chooseGreeting(voicemailBoxId, it)
            }
        }
    }

    enum class GreetingCategory {
        DEFAULT,
        TEXT_TO_SPEECH,
        CUSTOM_MEDIA
    }
}

/**
 * Exhaustive without an else, so a new candidate type needs a branch here; None and Default both
 * count as DEFAULT.
 */
fun GreetingCandidate.category(): VmGreetingsViewModel.GreetingCategory = when (this) {
    GreetingCandidate.None -> VmGreetingsViewModel.GreetingCategory.DEFAULT
    GreetingCandidate.GreetingDummyTts -> VmGreetingsViewModel.GreetingCategory.TEXT_TO_SPEECH
    GreetingCandidate.GreetingDummyMedia -> VmGreetingsViewModel.GreetingCategory.CUSTOM_MEDIA
    RemoteGreetingCandidate.Default -> VmGreetingsViewModel.GreetingCategory.DEFAULT
    is RemoteGreetingCandidate.GreetingUpload -> VmGreetingsViewModel.GreetingCategory.CUSTOM_MEDIA
    is RemoteGreetingCandidate.GreetingRecording -> VmGreetingsViewModel.GreetingCategory.CUSTOM_MEDIA
    is RemoteGreetingCandidate.GreetingTts -> VmGreetingsViewModel.GreetingCategory.TEXT_TO_SPEECH
    is RemoteGreetingCandidate.GreetingDraftTts -> VmGreetingsViewModel.GreetingCategory.TEXT_TO_SPEECH
    is LocalGreetingCandidate -> VmGreetingsViewModel.GreetingCategory.CUSTOM_MEDIA
}
