/*
 * Explains to the user why phone permissions are needed. When the user taps OK, it requests the
 * VoIP call permissions through the given checker.
 */
package com.dortevik.mobile.ui

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R

class PermissionDialogs {
    companion object {
        private const val REQUEST_CODE_CALL_MANDATORY_PERMISSIONS = 123

        /**
         * Returns false without showing anything unless only the phone permissions still need
         * asking. Otherwise it shows the dialog and returns true at once, before the user answers.
         * Cancel only closes the dialog. The request code 123 is passed along with the permission
         * request.
         */
        @JvmStatic
        fun tryToShowCallPermissionDialog(
            activity: AppCompatActivity,
            permissionsChecker: PermissionsChecker
        ): Boolean {
            val permissions = PermissionsChecker.getVoipCallMandatoryPermissions()
            if (!PermissionsChecker.isNeedAskOnlyPhonePermissions(activity)) {
                return false
            }
            val dialog = MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.PermissionsNeeded)
                .setMessage(R.string.PermissionsPhoneExplain)
                .setNegativeButton(R.string.Cancel) { _: DialogInterface?, _: Int -> }
                .setPositiveButton(R.string.Ok) { _: DialogInterface?, _: Int ->
                    permissionsChecker.checkSelfPermission(
                        permissions, true, REQUEST_CODE_CALL_MANDATORY_PERMISSIONS,
                        null
                    )
                }
                .create()
            dialog.show()
            return true
        }
    }
}
