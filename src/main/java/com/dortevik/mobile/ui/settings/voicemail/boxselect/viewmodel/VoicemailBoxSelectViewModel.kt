/*
 * Holds the voicemail box selection screen's state, which is the list of boxes and whether
 * voicemail is forwarded to email. On creation it seeds an empty, not-forwarding state. It then
 * launches two coroutines in viewModelScope: one collects box events and rebuilds the list, the
 * other loads the forwarding flag from account preferences. User actions arrive through handle.
 * Opening a box emits a view effect, while toggling forwarding writes the preference on the IO
 * dispatcher and only then updates the state. Each update copies the current viewState and changes
 * one field, leaving the field the other coroutine set.
 */
package com.dortevik.mobile.ui.settings.voicemail.boxselect.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import com.dortevik.android.asl.voicemails.domain.VoicemailsBoxesInteractor
import com.dortevik.android.asl.voicemails.domain.models.BoxesEvents
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.mobile.ui.settings.voicemail.boxselect.view.VoicemailBoxVO
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoicemailBoxSelectViewModel : BaseViewModel<VoicemailBoxSelectViewState>() {

    private val interactor : VoicemailsBoxesInteractor = VoicemailsBoxesInteractor()

    private val accountPreferencesInteractor : AccountPreferencesInteractor =
        AccountPreferencesInteractor.getInstance()

    init {
        // Seeded before either coroutine starts, because every later update calls viewState.copy
        // and needs an existing value.
        viewState = VoicemailBoxSelectViewState(emptyList(), false)
        subscribeOnBoxesEvents()
        // Both coroutines are launched here and may finish in either order, since each touches
        // only its own field.
        initForwardToMyEmail()
    }

    fun handle(action: VoicemailBoxSelectUserAction) {
        when (action) {
            is VoicemailBoxSelectUserAction.OpenVoicemailBoxSettings -> openBox(action.selectedBox)
            is VoicemailBoxSelectUserAction.SetVoicemailToEmail -> setForwardToEmail(action.forwardToEmail)
        }
    }

    private fun setForwardToEmail(forwardToEmail: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The preference is written off the main thread before the state changes, so if
                // this call throws, the flag below is not updated.
                accountPreferencesInteractor.setForwardToEmail(forwardToEmail)
            }
            viewState = viewState.copy(forwardToMyEmail = forwardToEmail)
        }
    }

    private fun initForwardToMyEmail() {
        viewModelScope.launch {
            val voicemailPreferencesResult =
                accountPreferencesInteractor.getVoicemailPreferences()
            // On any non-Success result the flag keeps its current value, which is false unless
            // setForwardToEmail already changed it.
            if (voicemailPreferencesResult is Result.Success) {
                val isForwardingVoicemailToEmail =
                        voicemailPreferencesResult.data?.isVoicemailMonitoring == true

                viewState = viewState.copy(forwardToMyEmail = isForwardingVoicemailToEmail)
            }
        }
    }

    private fun openBox(box: VoicemailBoxVO) {
        // Only the box's id and name go into the effect; its number is not passed on.
        setViewEffect(VoicemailBoxSelectViewEffect.OpenVoicemailSettings(box.id, box.name))
    }


    private fun subscribeOnBoxesEvents() {
        viewModelScope.launch {
            // Collection runs for the life of viewModelScope, and each NewBoxes or
            // BoxesWereRemoved event replaces the whole list instead of merging into it.
            interactor.getVoicemailsBoxesEvents().collect { events ->
                when (events) {
                    is BoxesEvents.NewBoxes -> {
                        onBoxesChanged(events.boxes)
                    }
                    is BoxesEvents.BoxesWereRemoved -> {
                        onBoxesChanged(events.newBoxes)
                    }
                    // The box list is left unchanged for these events
                    is BoxesEvents.PrepareForDelete -> { }
                    is BoxesEvents.UndoDelete -> { }
                }
            }
        }
    }

    /**
     * Maps each domain box to a VO, taking vmBoxId, boxName and vmBoxNumber in that order and
     * keeping the list order. An empty list empties the boxes in the state.
     */
    fun onBoxesChanged(boxes: List<VmBoxesDomainModel>) {
        viewState = viewState.copy(boxes = boxes.map {
            VoicemailBoxVO(it.vmBoxId, it.boxName, it.vmBoxNumber)
        })
    }

}
