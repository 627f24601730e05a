/*
 * Handles the delete confirmation dialog. Confirming dismisses the dialog and finishes the
 * selection action mode, while cancelling only dismisses the dialog and leaves the selection
 * active.
 */
package com.dortevik.mobile.ui.chat

import android.view.ActionMode
import androidx.fragment.app.DialogFragment
import com.dortevik.mobile.ui.MaterialDialogFragment

class DeleteMessagesDialogListener constructor(private val fragment: ThreadMessagesFragment,
                                               private val actionMode: ActionMode) :
    MaterialDialogFragment.OnClickDialogListener {

    override fun onDialogPositiveClick(dialog: DialogFragment) {
        dialog.dismiss()
        actionMode.finish()
    }

    override fun onDialogNegativeClick(dialog: DialogFragment) {
        dialog.dismiss()
    }
}
