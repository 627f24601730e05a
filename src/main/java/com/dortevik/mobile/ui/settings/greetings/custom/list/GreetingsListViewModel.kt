/*
 * Backs the custom greetings list screen. It loads greetings page by page through the interactor
 * and keeps the list, the selection and the progress flags in one view state, replaced by copy on
 * each change. Construction sets an empty state, starts the first page load and collects the
 * interactor's chosen-greeting flow. Remote candidates from that flow become both the current and
 * the selected greeting. The screen must call setVoicemailBoxId before saveGreeting, which sends
 * the selection back as an upload candidate and then posts a completion effect.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.list

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingDomainModel
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.RemoteGreetingCandidate
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GreetingsListViewModel : BaseViewModel<GreetingListViewState>() {

    internal val interactor: GreetingsInteractor = GreetingsInteractor()

    /**
     * Must be set through setVoicemailBoxId before saveGreeting runs, since reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var voicemailBoxId: String

    /**
     * The greeting last delivered by the chosen-greeting flow; isGreetingChanged compares the
     * selection against it.
     */
    private var currentCustomGreeting: GreetingDomainModel? = null
    private var selectedGreeting: GreetingDomainModel? = null

    init {
        viewState = GreetingListViewState(
            isLoading = false,
            greetings = emptyList(),
            selectedGreeting = null,
            bottomProgressVisible = false,
            isBottomScrollEnabled = false
        )
        //on init ->  load page 0
        refreshGreetings()
        subscribeOnCandidates()
    }

    fun setVoicemailBoxId(boxId: String) {
        voicemailBoxId = boxId
    }

    private fun subscribeOnCandidates() {
        viewModelScope.launch {
            interactor
                .chosenGreetingFlow
                .collect { mediaCandidate ->
                    when (mediaCandidate) {
                        is RemoteGreetingCandidate -> initSelection(mediaCandidate.greeting)
                        else -> Unit
                    }
                }
        }
    }

    private fun refreshGreetings() {
        // Turns off bottom scrolling until the page result says whether more pages exist.
        viewState = viewState.copy(isLoading = true, isBottomScrollEnabled = false)

        viewModelScope.launch {
            // Only the interactor call runs on the IO dispatcher; the state updates below run back
            // in the viewModelScope context.
            val refreshResult = withContext(Dispatchers.IO) {
                interactor.refreshGreetings()//load page
            }
            when (refreshResult) {
                is Result.Failure -> {
                    viewEffects().postValue(GreetingsListViewEffect.GreetingsLoadingError)
                    viewState = viewState.copy(isLoading = false, isBottomScrollEnabled = true)
                }
                is Result.Success -> {
                    // data pairs a flag with the page's greetings: a true flag disables bottom
                    // scrolling and a false one enables it, and the list is replaced rather than
                    // appended.
                    refreshResult.data?.let {
                        viewState =
                            viewState.copy(
                                isLoading = false,
                                greetings = it.second,
                                isBottomScrollEnabled = !it.first
                            )
                    }
                }
            }
        }
    }

    fun chooseGreeting(greetingDomainModel: GreetingDomainModel?) {
        // This equality check skips redundant state updates, for example when the flow re-emits
        // the greeting that is already selected.
        if (greetingDomainModel == selectedGreeting) return
        selectedGreeting = greetingDomainModel
        viewState = viewState.copy(selectedGreeting = greetingDomainModel)
    }

    fun onDeleteGreeting() {
        // refresh
        refreshGreetings()
    }

    fun isGreetingChanged(): Boolean {
        // With nothing selected there is no change; otherwise any selection that differs from the
        // current greeting counts as a change.
        val newGreeting = selectedGreeting ?: return false
        return currentCustomGreeting != newGreeting

    }

    /**
     * Called for each remote greeting candidate emitted by the interactor:
     * marks it as the current greeting and selects it.
     * */
    internal fun initSelection(greeting: GreetingDomainModel) {
        currentCustomGreeting = greeting
        chooseGreeting(greeting)
    }

    fun saveGreeting() {
        selectedGreeting?.let {
            viewModelScope.launch {
                val remoteGreetingCandidate = it.toMediaCandidate()
                interactor.chooseGreeting(voicemailBoxId, remoteGreetingCandidate)
                setViewEffect(GreetingsListViewEffect.GreetingChoosed)
            }
        }
    }

    fun loadModeClicked() {
        viewModelScope.launch {
            viewState = viewState.copy(bottomProgressVisible = true, isBottomScrollEnabled = false)
            val loadNext = withContext(Dispatchers.IO) {
                interactor.loadNextGreetings()
            }
            when (loadNext) {
                is Result.Failure -> {
                    viewEffects().postValue(GreetingsListViewEffect.GreetingsLoadingError)
                    viewState = viewState.copy(bottomProgressVisible = false, isBottomScrollEnabled = true)
                }
                is Result.Success -> {
                    loadNext.data?.let {
                        viewState =
                            viewState.copy(
                                isLoading = false,
                                greetings = viewState.greetings + it.second,
                                isBottomScrollEnabled = !it.first,
                                bottomProgressVisible = false
                            )
                    }
                }
            }
        }
    }
}
