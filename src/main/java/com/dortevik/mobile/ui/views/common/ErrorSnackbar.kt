/*
 * Logs an alert event through the logger manager and then shows a long-duration Snackbar whose
 * content is a custom inflated error layout instead of the default text. The Snackbar's own frame
 * is stripped of padding and made transparent so only the custom view is visible, and it can
 * optionally be anchored above another view.
 */
package com.dortevik.mobile.ui.views.common

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.mobile.databinding.LayoutErrorToastBinding

class ErrorSnackbar {
    companion object {
        /**
         * @param view Parent view
         * @param message Error message to be displayed
         * @param className Class name from where this method is called
         * @param anchorView Optional parameter to assign snackbar anchor view
         */
        @JvmStatic
        fun show(view: View, message: String?, className: String, anchorView: View? = null) {
            (ServiceManager.getInstance().getManager("logger") as ILoggerManager).logCSLEventUIAlert(
                className,
                message
            )
            val userGuidelineBinding: LayoutErrorToastBinding =
                LayoutErrorToastBinding.inflate(LayoutInflater.from(view.context))
            userGuidelineBinding.customToastMessage.text = message
            // The text is left empty because the message is shown by the inflated layout instead.
            val snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
            val snackbarLayout = snackbar.view as FrameLayout
            snackbarLayout.setPadding(0, 0, 0, 0)
            // Index 0 places the custom view before the Snackbar's built-in content in the frame.
            snackbarLayout.addView(userGuidelineBinding.root, 0)
            snackbarLayout.setBackgroundColor(
                userGuidelineBinding.root.context.getColor(
                    android.R.color.transparent
                )
            )
            snackbar.anchorView = anchorView
            snackbar.show()
        }
    }
}
