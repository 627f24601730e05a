/*
 * Drives the contextual action bar shown while thread messages are selected. Creating the mode
 * stores the mode and its menu items on the fragment, and destroying it clears them and turns
 * adapter selection off. Copy, share and details act on the first selected message. Retry and
 * delete act on all selected messages and end the mode through dialog listeners.
 */
package com.dortevik.mobile.ui.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2

/**
 * The callback for the action mode over selected thread messages
 **/
class ThreadMessagesActionModeCallback constructor(private val fragment: ThreadMessagesFragment) :
    ActionMode.Callback {

    /**
     * Called each time the mode is invalidated; returning false tells the framework the menu was
     * not changed.
     */
    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        fragment.mAdapter.setSelectable(true)
        return false
    }

    /**
     * Dropping these references keeps the fragment from using items of a mode that no longer
     * exists; a later create sets them again.
     */
    override fun onDestroyActionMode(actionMode: ActionMode) {
        fragment.mAdapter.setSelectable(false)
        with(fragment) {
            mActionMode = null
            mActionCopyMessage = null
            mActionDetailsMessage = null
            mActionShareMessage = null
            mActionRetry = null
            mActionDelete = null
        }
    }

    /**
     * Returning true lets the action mode start; false would cancel it.
     */
    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        fragment.mActionMode = actionMode
        val inflater = fragment.requireActivity().menuInflater
        inflater.inflate(R.menu.menu_chat_action_mode, menu)
        with(fragment) {
            mActionCopyMessage = menu.findItem(R.id.action_copy_message).apply {}
            mActionDetailsMessage = menu.findItem(R.id.action_details_message).apply {}
            mActionShareMessage = menu.findItem(R.id.action_share_message).apply {}
            mActionRetry = menu.findItem(R.id.action_retry_message).apply {}
            mActionDelete = menu.findItem(R.id.action_delete_message).apply {}
        }

        return true
    }

    /**
     * Delete and retry receive the mode so their dialogs can finish it, and every click is
     * reported as handled.
     */
    override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_copy_message -> onActionCopySelected()
            R.id.action_details_message -> onActionDetailsSelected()
            R.id.action_share_message -> onActionShareSelected()
        }
        when (menuItem.itemId) {
            R.id.action_delete_message -> onActionDeleteSelected(actionMode)
            R.id.action_retry_message -> onActionRetrySelected(actionMode)
        }

        return true
    }

    /**
     * Retry to send all selected messages
     */
    private fun onActionRetrySelected(mode: ActionMode) {
        val checkedItems = fragment.mAdapter.selectedItems

        if (!CollectionUtils.isNullOrEmpty(checkedItems)) {
            fragment.retryToSendMessages(
                messagesToRetry = checkedItems,
                actionMode = mode,
                dialogMessageResId = R.string.ThreadActionRetryMessage
            )
        }
    }

    /**
     * Copy message to clipboard
     */
    private fun onActionCopySelected() {
        // Only the first selected message is copied, so the selection must not be empty when this
        // runs.
        val text = fragment.mAdapter.selectedItems[0].text

        // isEmpty is true for both null and empty text, so in either case nothing is copied or
        // announced.
        if (TextUtils.isEmpty(text)) {
            return
        }

        (fragment.requireActivity()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(fragment.getString(R.string.Copy), text))
        fragment.snackbar.setText(R.string.NotifyCoppiedToClipboard)
        fragment.snackbar.show()
    }

    private fun onActionDetailsSelected() {
        val messageVO = fragment.mAdapter.selectedItems[0] ?: return
        // launchWhenStarted waits until the view is at least started, and the work is cancelled
        // along with the view's lifecycle.
        fragment.viewLifecycleOwner.lifecycleScope
            .launchWhenStarted { MessageDetailsAction(fragment, messageVO, this@ThreadMessagesActionModeCallback).show() }
    }

    fun showMessageDetailsError() {
        // The snackbar is anchored above the send field when the view exists; otherwise the anchor
        // is null.
        val rootView = fragment.view?.findViewById<View>(R.id.send_message)
        fragment.showCommonServerErrorSnackbar(anchorView = rootView)
    }

    /**
     * Share message text through the system chooser
     */
    private fun onActionShareSelected() {
        val text = fragment.mAdapter.selectedItems[0].text

        if (TextUtils.isEmpty(text)) {
            return
        }
        val share = Intent()
        share.apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
            fragment.startActivity(
                Intent.createChooser(
                    this,
                    fragment.resources.getText(R.string.Share)
                )
            )
        }
    }

    private fun onActionDeleteSelected(mode: ActionMode) {
        // If the fragment has no activity, this nullable cast passes null through.
        val appCompatActivity = fragment.activity as AppCompatActivity?

        val size = fragment.mAdapter.selectedItemsSize
        // The count is both the plural selector and the format argument, so with three messages
        // selected the plural form is chosen and 3 is filled in.
        val message = fragment.resources.getQuantityString(
            R.plurals.thread_delete_messages,
            size,
            size
        )
        MessagingHelperV2.showDeleteConfirmationDialog(
            appCompatActivity, message,
            DeleteMessagesDialogListener(fragment, mode)
        )
    }

}
