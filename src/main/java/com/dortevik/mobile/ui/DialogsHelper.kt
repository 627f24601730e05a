/*
 * Shows a one-button error dialog on a fragment activity and logs the alert through the logger
 * manager first. Both methods do nothing when the activity is null.
 */
package com.dortevik.mobile.ui

import androidx.fragment.app.FragmentActivity
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.mobile.R

object DialogsHelper {
    /**
     * Builds the title and message from string resources and passes them to showErrorDialog, so
     * this dialog is logged too.
     */
    fun showConnectionErrorDialog(activity: FragmentActivity?) {
        if (activity != null) {
            val title = activity.getString(R.string.ErrorDlgTitleConnectionError)
            val errorMessage = activity.getString(R.string.ErrorUnableToConnect)
            showErrorDialog(activity, errorMessage, title)
        }
    }

    fun showErrorDialog(activity: FragmentActivity?, errorMessage: String, title: String?) {
        if (activity != null) {
            // The manager is looked up by the "logger" key on each call. The cast throws
            // ClassCastException if the result is not an ILoggerManager.
            val loggerManger = ServiceManager.getInstance().getManager("logger") as ILoggerManager
            loggerManger.logCSLEventUIAlert(title, errorMessage)

            val dialog = MaterialDialogFragment.createDialog(
                title,
                errorMessage,
                activity.getString(R.string.Ok),
                null,
                null
            )

            dialog.show(activity.supportFragmentManager)
        }
    }
}
