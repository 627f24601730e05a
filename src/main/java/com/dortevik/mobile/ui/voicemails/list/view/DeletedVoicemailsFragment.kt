/*
 * Shows the list of deleted voicemails and wires the recover and delete actions to a
 * fragment-scoped DeletedVoicemailsViewModel. Deleting is two-step: prepareForDelete stages the
 * ids, then a timed snackbar either calls undoDelete or confirms permanent deletion of the same
 * ids. If the fragment pauses while that snackbar is still visible, the staged list is deleted at
 * once rather than left pending.
 */
package com.dortevik.mobile.ui.voicemails.list.view

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.viewModels

import com.dortevik.mobile.R
import com.dortevik.mobile.ui.voicemails.list.viewmodel.BaseVoicemailsViewModel
import com.dortevik.mobile.ui.voicemails.list.viewmodel.DeletedVoicemailsViewModel
import com.dortevik.mobile.ui.voicemails.list.viewmodel.VoicemailVO
import com.dortevik.mobile.ui.voicemails.list.viewmodel.VoicemailsViewState
import com.dortevik.mobile.ui.voicemails.list.viewmodel.getSelected
import com.dortevik.mobile.ui.voicemails.list.viewmodel.getSelectedIds

class DeletedVoicemailsFragment : AbsVoicemailsFragment() {

    override fun getViewModel(): BaseVoicemailsViewModel = deletedViewModel
    override val emptyViewTitle: Int = R.string.NoDeletedVoicemailsYet
    private val deletedViewModel: DeletedVoicemailsViewModel by viewModels()

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        // The base handler runs first so shared actions still work, and true is returned for every
        // item.
        super.onActionItemClicked(actionMode, menuItem)
        when (menuItem.itemId) {
            R.id.action_recover -> {
                deletedViewModel.recoverClicked()
                stopActionMode()
            }
        }
        return true
    }

    override fun renderActionIcons(voicemails: List<VoicemailVO>) {
        //no need here
    }

    override fun initActionBtns(menu: Menu) {
        requireActivity().menuInflater.inflate(
            R.menu.menu_deleted_voicemails_action_mode,
            menu
        )
        menu.findItem(R.id.action_recover)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * A null argument means the current multi-selection, read from the latest view state (which
     * must be a VoicemailsViewState); a non-null one deletes just that voicemail.
     */
    override fun deleteVoicemails(voicemailVO: VoicemailVO?) {
        val selectedIds = if (voicemailVO == null) {
            (deletedViewModel.viewStates().value as VoicemailsViewState).vmList.getSelected().getSelectedIds()
        } else {
            listOf(voicemailVO.voicemailId)
        }
        stopActionMode()
        deletedViewModel.prepareForDelete(selectedIds)
    }

    override fun showDeleteSnackBar(voicemailIds: List<String>) {
        // The count picks the plural form and fills the text, so three ids select the "other" form
        // with the number 3.
        snackbar.setText(resources.getQuantityString(R.plurals.delete_forever_voicemails, voicemailIds.size, voicemailIds.size))
        // Undo restores the staged items, while the other callback permanently deletes exactly the
        // ids named in the message.
        snackbar.setButtonTimer({
            deletedViewModel.undoDelete()
        }, {
            deletedViewModel.deletingVoicemailsConfirmed(voicemailIds)
        })
        snackbar.showStartTimer()
    }

    /**
     * Dismissing alone would leave the staged ids unresolved, so a visible snackbar means the
     * deletion is committed here.
     */
    override fun onPause() {
        if (snackbar.snackbar.isShown) {
            snackbar.dismiss()
            deletedViewModel.deletePreparedVoicemailList()
        }
        super.onPause()
    }
}
