/*
 * Shows inbox voicemails, with action-mode buttons to mark the selection heard or unheard and to
 * delete it through a fragment-scoped InboxVoicemailsViewModel. Deleting moves voicemails to the
 * deleted list, so the snackbar only reports the move and offers no undo timer. The mark button's
 * title and icon follow the current selection.
 */
package com.dortevik.mobile.ui.voicemails.list.view

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.viewModels

import com.dortevik.mobile.R
import com.dortevik.mobile.ui.voicemails.list.viewmodel.BaseVoicemailsViewModel
import com.dortevik.mobile.ui.voicemails.list.viewmodel.InboxVoicemailsViewModel
import com.dortevik.mobile.ui.voicemails.list.viewmodel.VoicemailVO
import com.dortevik.mobile.ui.voicemails.list.viewmodel.isAnyNew

class InboxVoicemailsFragment : AbsVoicemailsFragment() {

    override fun getViewModel(): BaseVoicemailsViewModel = inboxViewModel
    private val inboxViewModel: InboxVoicemailsViewModel by viewModels()

    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        super.onActionItemClicked(actionMode, menuItem)
        when (menuItem.itemId) {
            R.id.action_mark -> {
                inboxViewModel.markSelectedVoicemailsClicked()
                stopActionMode()
            }
        }
        return true
    }

    override fun renderActionIcons(voicemails: List<VoicemailVO>) {
        // If any selected voicemail is new the button offers to mark as heard; only an all-heard
        // selection, such as two heard items, offers unheard.
        val anyNew = voicemails.isAnyNew()
        actionMark?.setTitle(if (!anyNew) R.string.MarkAsUnheard else R.string.MarkAsHeard)
        actionMark?.setIcon(if (!anyNew) R.drawable.ic_mark_unheard else R.drawable.ic_mark_heard)
    }

    override fun initActionBtns(menu: Menu) {
        requireActivity().menuInflater.inflate(R.menu.menu_inbox_voicemails_action_mode, menu)
        // The item is kept so renderActionIcons can retitle it later; findItem may return null,
        // hence the safe calls.
        actionMark = menu.findItem(R.id.action_mark)
        actionMark?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /**
     * The argument is ignored; the view model acts on its own current selection.
     */
    override fun deleteVoicemails(voicemailVO: VoicemailVO?) {
        inboxViewModel.deleteSelectedVoicemailsClicked()
        stopActionMode()
    }

    override fun showDeleteSnackBar(voicemailIds: List<String>) {
        // The ids are not used, since the message is the same for any count.
        snackbar.setText(getString(R.string.VoicemailMovedToDeleted))
        snackbar.show()
    }

}
