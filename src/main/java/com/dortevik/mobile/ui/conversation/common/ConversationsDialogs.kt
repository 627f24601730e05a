/*
 * Builds Material alert dialogs for confirming conversation or message deletion, and general
 * dialogs. Each deletion helper feeds its list size into the plural-aware confirmation, which
 * resolves title and message strings. That in turn calls the string confirmation, which calls
 * showDialog with cancelable set to false. showDialog is the only place a dialog is built and
 * shown.
 */
package com.dortevik.mobile.ui.conversation.common

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R

class ConversationsDialogs {
    companion object {

        /**
         * Only the number of ids matters here: it picks the plural form, and the ids themselves
         * are not used.
         */
        fun showDeleteConversationsConfirmation(
            context: Context,
            threadsIdsToDelete: List<String>,
            confirmListener: () -> Unit,
            cancelListener: (() -> Unit)? = null
        ) {
            showConfirmationDialog(context,
                threadsIdsToDelete.size,
                R.plurals.delete_conversations_confirmation_title,
                R.plurals.delete_conversations_confirmation_message,
                R.string.Delete,
                R.string.Cancel,
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                overrideThemeResId = R.style.MaterialAlertDialogDeleteConfirmation)
        }

        fun showDeleteMessagesConfirmation(
            context: Context,
            messagesIdsToDelete: List<String>,
            confirmListener: () -> Unit,
            cancelListener: (() -> Unit)? = null
        ) {
            showConfirmationDialog(context,
                messagesIdsToDelete.size,
                R.plurals.delete_messages_confirmation_title,
                R.plurals.delete_messages_confirmation_message,
                R.string.Delete,
                R.string.Cancel,
                confirmListener = confirmListener,
                cancelListener = cancelListener,
                overrideThemeResId = R.style.MaterialAlertDialogDeleteConfirmation)
        }

        /**
         * getQuantityString picks the plural form by itemsSize under the device locale; in
         * English, 1 selects "one" and 3 selects "other".
         */
        fun showConfirmationDialog(
            context: Context,
            itemsSize: Int,
            titlePluralsResId: Int,
            messagePluralsResId: Int,
            confirmBtnResId: Int,
            cancelBtnResId: Int = R.string.Cancel,
            confirmListener: () -> Unit,
            cancelListener: (() -> Unit)? = null,
            overrideThemeResId: Int? = null
        ) {
            showConfirmationDialog(
                context,
                context.resources.getQuantityString(titlePluralsResId, itemsSize),
                context.resources.getQuantityString(messagePluralsResId, itemsSize),
                confirmBtnResId, cancelBtnResId, confirmListener, cancelListener, overrideThemeResId
            )
        }

        fun showConfirmationDialog(
            context: Context,
            title: String?,
            message: String?,
            confirmBtnResId: Int,
            cancelBtnResId: Int = R.string.Cancel,
            confirmListener: () -> Unit,
            cancelListener: (() -> Unit)? = null,
            overrideThemeResId: Int? = null
        ) {
            // Passes cancelable as false, so back or an outside tap cannot dismiss the dialog; the
            // user must pick a button.
            showDialog(context, title, message, false, confirmBtnResId, cancelBtnResId,
            confirmListener, cancelListener, overrideThemeResId)
        }

        fun showDialog(
            context: Context,
            title: String?,
            message: String?,
            cancelable: Boolean = true,
            positiveBtnResId: Int? = null,
            negativeBtnResId: Int? = null,
            positiveBtnListener: (() -> Unit)? = null,
            negativeBtnListener: (() -> Unit)? = null,
            overrideThemeResId: Int? = null
        ) {
            // A non-null overrideThemeResId styles the dialog, as the deletion helpers do with
            // their delete theme.
            val builder = if (overrideThemeResId == null) {
                MaterialAlertDialogBuilder(context)
            } else {
                MaterialAlertDialogBuilder(context, overrideThemeResId)
            }
            builder
                .apply {
                    setTitle(title)
                    setMessage(message)
                    // A button is added only when its resource id is non-null. Its listener, if
                    // any, runs before the dialog is dismissed.
                    positiveBtnResId?.run {
                        setPositiveButton(positiveBtnResId) { dialog, _ ->
                            positiveBtnListener?.invoke()
                            dialog.dismiss()
                        }
                    }
                    negativeBtnResId?.run {
                        setNegativeButton(negativeBtnResId) { dialog, _ ->
                            negativeBtnListener?.invoke()
                            dialog.dismiss()
                        }
                    }
                    setCancelable(cancelable)
                    // show() builds and displays the dialog right away, so this must run where
                    // showing UI is allowed.
                    show()
                }
        }
    }
}
