/*
 * Builds the alert dialogs for the end of a password or voicemail PIN change, and the logout
 * confirmation. Each factory takes a Context and returns a dialog that is created but not shown,
 * so the caller must call show(). In the change dialogs, isVoicemailPin picks the PIN strings or
 * the password strings for both title and message. Only the success and logout dialogs run a
 * callback supplied by the caller.
 */
package com.dortevik.mobile.ui.settings.profile

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R

class ProfileDialogs {
    companion object {
        /**
         * Because the dialog is not cancelable, back presses and outside taps do not close it, so
         * OK is the user's only way out and the only trigger for okAction.
         */
        fun createPasswordChangedDialog(context: Context, isVoicemailPin: Boolean, okAction : () -> Unit) : AlertDialog {
            val dialog: AlertDialog = MaterialAlertDialogBuilder(context)
                .setTitle(if (isVoicemailPin) R.string.ChangeVoicemailPIN else R.string.ChangePassword)
                .setMessage(if (isVoicemailPin) R.string.PINWasSuccessfullyChanged else R.string.PasswordWasSuccessfullyChanged)
                .setPositiveButton(R.string.Ok) { dialog, _ ->
                    dialog.dismiss()
                    // The dialog is dismissed before the callback runs, so it is already closing
                    // when okAction acts, for example when it navigates away.
                    okAction()
                }.setCancelable(false)
                .create()

            return dialog
        }
        
        /**
         * The message depends on the flag: true shows PINsDoNotMatch and false shows
         * CurrentPasswordDoesNotMatch. The null OK listener just closes the dialog.
         */
        fun createPasswordChangedFailedCurrentPasswordMismatchDialog(context: Context, isVoicemailPin: Boolean) : AlertDialog {
            val dialog = MaterialAlertDialogBuilder(context)
                .setTitle(if (isVoicemailPin) R.string.ChangeVoicemailPIN else R.string.ChangePassword)
                .setMessage(if (isVoicemailPin) R.string.PINsDoNotMatch else R.string.CurrentPasswordDoesNotMatch)
                .setPositiveButton(R.string.Ok, null)
                .setCancelable(false)
                .create()

            return dialog
        }

        /**
         * This is the generic failure dialog for any change error other than a current-value
         * mismatch. It also closes only through OK.
         */
        fun createPasswordChangedFailedDialog(context: Context, isVoicemailPin: Boolean) : AlertDialog {
            val dialog = MaterialAlertDialogBuilder(context)
                .setTitle(if (isVoicemailPin) R.string.ChangeVoicemailPIN else R.string.ChangePassword)
                .setMessage(if (isVoicemailPin) R.string.PinChangeError else R.string.ChangePasswordFailed)
                .setPositiveButton(R.string.Ok, null)
                .setCancelable(false)
                .create()

            return dialog
        }

        /**
         * This dialog stays cancelable, so Cancel, a back press or an outside tap closes it
         * without calling logoutAction. Only the Logout button runs logoutAction, after dismissing
         * the dialog.
         */
        fun createLogoutDialog(context: Context, logoutAction : () -> Unit) : AlertDialog {
            val dialog = MaterialAlertDialogBuilder(context)
                .setMessage(R.string.LogoutMessage)
                .setPositiveButton(R.string.Logout) { dlg, _ ->
                    dlg.dismiss()
                    logoutAction()
                }
                .setNegativeButton(R.string.Cancel, null)
                .create()

            return dialog
        }
    }
}
