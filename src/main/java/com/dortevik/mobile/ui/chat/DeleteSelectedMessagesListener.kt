/*
 * Handles the delete confirmation dialog for selected chat messages. A positive click logs the
 * attempt, then runs in the fragment view's lifecycle scope. There it deletes the adapter's
 * selected messages through the chat manager, clears the selection, and closes the dialog and the
 * action mode.
 */
package com.dortevik.mobile.ui.chat

import android.view.ActionMode

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.MaterialDialogFragment

class DeleteSelectedMessagesListener(private val fragment: ThreadMessagesFragment,
                                     private val actionMode: ActionMode?) : MaterialDialogFragment.OnClickDialogListener {

    /**
     * Logging runs at once, before the coroutine waits for the view to reach the started state.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {

        (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
            .logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_MSG_MESSAGE, CLTypes.GaAction.GA_MSG_DELETE_ATTEMPT)

        fragment.viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val chatManager = fragment.chatManager
            // The selection is converted while the adapter still holds it, before
            // removeSelectedItems clears it.
            val messagesDomain = ChatMessageDomainModelExt.convertToDomainModel(fragment.mAdapter.selectedItems)
            val result = chatManager.deleteMessages(messagesDomain)
            fragment.mAdapter.removeSelectedItems()
            dialog.dismiss()
            actionMode?.finish()

            when (result) {
                is Result.Success -> {
                    chatManager.deleteMessages(ChatMessageDomainModelExt
                        .convertToDomainModel(fragment.mAdapter.selectedItems))
                }
                else -> fragment.chatDomainErrorHandler.processDomainError(result as Result.Failure<Unit>)
            }
        }
    }

    /**
     * A negative click only ends the action mode, so no messages are deleted.
     */
    override fun onDialogNegativeClick(dialog: DialogFragment) {
        actionMode?.finish()
    }


}
