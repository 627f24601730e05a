/*
 * Base view model for one voicemail list type, where subclasses supply `type` and the swipe
 * handlers. It merges the presence stream with the voicemail stream for `type` into
 * `VoicemailsViewState`. It keeps user selection in a set of ids, and list items are rebuilt from
 * that set on every emission. A tap toggles selection while any item is selected and otherwise
 * emits an effect to open the player. Taps and long taps are ignored while `isRefreshing` is set
 * through `refreshChanged`.
 */
package com.dortevik.mobile.ui.voicemails.list.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.android.asl.voicemails.domain.VoicemailsListInteractor
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import com.dortevik.android.asl.voicemails.domain.models.VoicemailsListState
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

/**
 * @param interactor VoicemailsListInteractor to load and look up voicemails
 * @param userPresenceInteractor UserPresenceInteractor to work with user presence status
 * @param checkedList MutableSet<String> ids of the selected voicemails.
 */

abstract class BaseVoicemailsViewModel : BaseViewModel<VoicemailsViewState>() {

    abstract val type: VoicemailType
    protected var isRefreshing = false
    protected val interactor = VoicemailsListInteractor()
    private val userPresenceInteractor = UserPresenceInteractor()
    /**
     * Source of truth for selection: ids stay here across list re-emissions, and a non-empty set
     * means the list is in selection mode.
     */
    private var checkedList = mutableSetOf<String>()

    init {
        // State must be assigned before `subscribe()`, because the combine lambda builds each new
        // state by copying `viewState`.
        viewState = VoicemailsViewState(emptyList(), false, false, true)
        subscribe()
    }

    /** Subscribes to the vm state changes  */
    private fun subscribe() {
        // `combine` emits only after both flows have produced a value, then again on each later
        // value from either, rebuilding every item and hiding the bottom progress.
        userPresenceInteractor.userPresenceStatus
            .combine(interactor.getVoicemailsState(type)) { presenceStatus: UsersPresenceDomainModel, voicemailsState: VoicemailsListState ->
                viewState = viewState.copy(
                    vmList = voicemailsState.voicemails.toVO(presenceStatus),
                    bottomProgressVisible = false,
                    isFullLoaded = voicemailsState.isFullLoaded
                )
            }
            .launchIn(viewModelScope)
    }

    private fun List<VoicemailDomainModel>.toVO(presenceStatus: UsersPresenceDomainModel): List<VoicemailVO> {
        return map { it.toVO(presenceStatus) }
    }

    private fun VoicemailDomainModel.toVO(presenceStatus: UsersPresenceDomainModel): VoicemailVO {
        // Selection comes from `checkedList`, not from the previous item, so a voicemail stays
        // selected when the list is reloaded; the two branches differ only in the selected flag.
        return if (checkedList.contains(voicemailId)) {
            VoicemailVO(
                voicemailId,
                true,
                contact,
                contact?.let {
                    // Presence is looked up only for voicemails with a contact; without a contact
                    // the item gets `PresenceStatus.EMPTY`.
                    PresenceStatus.Mapper.toPresenceStatus(
                        it,
                        presenceStatus
                    )
                } ?: PresenceStatus.EMPTY,
                date,
                folder
            )
        } else {
            VoicemailVO(
                voicemailId,
                false,
                contact,
                contact?.let {
                    PresenceStatus.Mapper.toPresenceStatus(
                        it,
                        presenceStatus
                    )
                } ?: PresenceStatus.EMPTY,
                date,
                folder
            )
        }
    }

    /**
     * @param voicemail one of the voicemail we need to change selected status
     */
    private fun updateSelectedVoicemails(voicemail: VoicemailVO) {
        // Items are copied before `isSelected` is flipped, so objects held by the previous state
        // are not mutated.
        val vmList = viewState.vmList.map { it.copy() }

        // Example: with `checkedList` = {a}, tapping b adds b and marks it selected; if the id is
        // not in the list, nothing changes but the state is still reassigned.
        vmList.find { it.voicemailId == voicemail.voicemailId }?.let { changedVm ->
            if (changedVm.isSelected) {
                checkedList.remove(voicemail.voicemailId)
            } else {
                checkedList.add(voicemail.voicemailId)
            }
            changedVm.isSelected = !changedVm.isSelected
        }

        viewState = viewState.copy(vmList = vmList)
    }

    fun onVoicemailClick(voicemail: VoicemailVO) {

        if (isRefreshing) return

        // Once the last selected item is unselected, the set is empty and the next tap opens the
        // player instead.
        if (checkedList.isNotEmpty()) {
            updateSelectedVoicemails(voicemail)
        } else {
            val domainVoicemail =
                interactor.getVoicemail(voicemail.voicemailId) ?: return
            viewEffect = VoicemailsViewEffect.OpenVoicemailPlayer(domainVoicemail)
        }
    }

    fun onVoicemailLongClick(voicemail: VoicemailVO) {
        // Long click is the only way in this class to start selection from an empty set.
        if (!isRefreshing && viewState.isSwipeAndSelectionEnabled) {
            updateSelectedVoicemails(voicemail)
        }
    }

    abstract fun onSwipingLeftCompleted(voicemailVO: VoicemailVO)

    abstract fun onSwipingRightCompleted(voicemailVO: VoicemailVO)

    /**
     * Unselects all voicemails in [viewState] and clears the selection.
     *
     * @param userChoice - if user has confirmed the operation otherwise nothing happen
     */
    fun resetSelectedVoicemails(userChoice: Boolean) {
        if (userChoice) {
            // Copied for the same reason as in `updateSelectedVoicemails`, then every selected
            // item is cleared together with the id set.
            val vmList = viewState.vmList.map { it.copy() }

            vmList.forEach {
                if (it.isSelected) {
                    it.isSelected = false
                }
            }
            checkedList.clear()

            viewState = viewState.copy(
                vmList = vmList
            )
        }
    }

    // region ----------------- Pagination ----------------- //
    /** Shows the loading state and loads the next page of voicemails  */
    fun loadMore() {

        // Progress shows at once and is hidden after the load whether it succeeds or fails.
        viewState = viewState.copy(bottomProgressVisible = true)

        viewModelScope.launch {
            // New items reach the state through the combine subscription; here only a failure is
            // checked, and it becomes an error effect.
            val result = withContext(Dispatchers.IO) {
                interactor.loadNextVoicemails(type)
            }
            if (result is Result.Failure) {
                viewEffect = VoicemailsViewEffect.UpdatingError
            }
            viewState = viewState.copy(bottomProgressVisible = false)
        }
    }

    val isFullLoaded: Boolean
        get() = viewState.isFullLoaded

    // endregion

    /**
     * Re-applies the current view state
     */
    fun screenVisible() {
        viewState = viewState
    }

    fun refreshChanged(isRefreshing: Boolean) {
        // Read by both click handlers.
        this.isRefreshing = isRefreshing
    }

    val isSwipeAndActionMenuEnabled: Boolean
        get() = viewState.isSwipeAndSelectionEnabled

    /**
     * Of these effects, only `OpenVoicemailPlayer` and `UpdatingError` are emitted in this class.
     */
    sealed class VoicemailsViewEffect : Effect {

        object NotifyRecoverSuccessful : VoicemailsViewEffect()
        class NotifyDeleteVoicemails(val listIdForDelete: List<String>) : VoicemailsViewEffect()
        class NotifyUserAboutNotRecoverableDeleting(val voicemail: VoicemailVO) :
            VoicemailsViewEffect()

        class OpenVoicemailPlayer(val voicemail: VoicemailDomainModel) : VoicemailsViewEffect()
        object UpdatingError : VoicemailsViewEffect()
    }
}
