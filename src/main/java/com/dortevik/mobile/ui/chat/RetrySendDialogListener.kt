/*
 * Listens to the retry dialog. Both buttons finish the action mode if one is active, and only the
 * positive button dismisses the dialog itself.
 */
package com.dortevik.mobile.ui.chat

import android.view.ActionMode
import androidx.fragment.app.DialogFragment
import com.dortevik.mobile.ui.MaterialDialogFragment

class RetrySendDialogListener constructor(private val actionMode: ActionMode?) :
    MaterialDialogFragment.OnClickDialogListener {

    override fun onDialogPositiveClick(dialog: DialogFragment) {
        dialog.dismiss()
        actionMode?.finish()
    }

    override fun onDialogNegativeClick(dialog: DialogFragment) {
        actionMode?.finish()
    }
}
