/*
 * Handles inbox voicemail actions: swipes and the selection buttons feed two private launchers
 * that call the interactor on the IO dispatcher and report outcomes through view effects. Both
 * launchers take id lists, so a single swipe and a multi-selection share one path.
 */
package com.dortevik.mobile.ui.voicemails.list.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.voicemails.domain.models.VoicemailType
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.voicemails.list.viewmodel.BaseVoicemailsViewModel.VoicemailsViewEffect.NotifyDeleteVoicemails
import com.dortevik.mobile.ui.voicemails.list.viewmodel.BaseVoicemailsViewModel.VoicemailsViewEffect.UpdatingError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InboxVoicemailsViewModel : BaseVoicemailsViewModel() {

    /**
     * Passed to interactor.delete, so deletion is aimed at the inbox.
     */
    override val type: VoicemailType get() = VoicemailType.Inbox

    override fun onSwipingLeftCompleted(voicemailVO: VoicemailVO) {
        deleteVoicemails(listOf(voicemailVO.voicemailId))
    }

    override fun onSwipingRightCompleted(voicemailVO: VoicemailVO) {
        // isNew becomes markAsHeard, so a new voicemail is marked heard and one that is not new is
        // marked unheard.
        markAsHeardUnheard(listOf(voicemailVO.voicemailId), voicemailVO.isNew)
    }

    fun deleteSelectedVoicemailsClicked() {
        val selectedIds = viewState.vmList.getSelectedIds()
        deleteVoicemails(selectedIds)
    }

    /**
     * Deletes on the IO dispatcher, then back in the view model scope closes the player for any
     * deleted id, whatever the delete result was.
     */
    private fun deleteVoicemails(voicemailIds: List<String>) = viewModelScope.launch {
        val deleteResult = withContext(Dispatchers.IO) { interactor.delete(type, voicemailIds) }
        // Close the player if it is playing one of the deleted voicemails
        voicemailIds.forEach { PlayerController.playerContent?.run { if (isTheSame(it)) PlayerController.close() } }
        setViewEffect(when (deleteResult) {
            is Result.Success -> NotifyDeleteVoicemails(voicemailIds)
            is Result.Failure -> UpdatingError
        })
    }

    fun markSelectedVoicemailsClicked() {
        val selectedList = viewState.vmList.getSelected()
        // One flag covers the whole selection: the isAnyNew result decides whether every selected
        // id is marked heard or unheard.
        markAsHeardUnheard(selectedList.getSelectedIds(), selectedList.isAnyNew())
    }

    private fun markAsHeardUnheard(voicemailIds: List<String>, markAsHeard: Boolean) = viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            when (markAsHeard) {
                true -> interactor.markAsHeard(voicemailIds)
                false -> interactor.markAsUnheard(voicemailIds)
            }
        }
        // Success emits no effect; only a failure is reported.
        if (result is Result.Failure) {
            setViewEffect(UpdatingError)
        }
    }
}
