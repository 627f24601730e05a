/*
 * Handles the result of a runtime permission request: a grant runs the subclass's
 * permissionAllowed, and a denial shows an explanation dialog through the hosting AbsActivity. The
 * activity is held only weakly, and the dialog text comes from a string resource, optionally
 * formatted with the app name.
 */
package com.dortevik.mobile.ui.base

import android.app.Activity
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.AbsActivity
import com.dortevik.mobile.utilities.getStringWithAppName
import java.lang.ref.WeakReference

abstract class AbsPermissionChangedListener(
    activity: Activity,
    private val permissionExplanationMessageResId: Int = R.string.PermissionsExternalStorageExplain,
    private val needAppName: Boolean = true
) : PermissionsChecker.OnPermissionChanged {
    /**
     * Weak so a pending permission callback does not keep a finished activity alive; if it has
     * been collected, a denial shows nothing.
     */
    private val weakActivity: WeakReference<Activity> = WeakReference(activity)

    abstract fun permissionAllowed()

    override fun onRequestPermissionsResult(
        requestId: Int,
        permissions: Array<out String>,
        isAllowed: Boolean
    ) {
        // requestId and permissions are ignored, so one listener instance serves any request it is
        // attached to.
        if (isAllowed) {
            permissionAllowed()
        } else {
            showPermissionExplanationDialog()
        }
    }

    private fun showPermissionExplanationDialog() {
        val activity = weakActivity.get()
        // A non-AbsActivity host gets no dialog, because only AbsActivity offers
        // showPermissionNeedExplanationDialog.
        if (activity is AbsActivity) {
            activity.showPermissionNeedExplanationDialog(getPermissionExplanationMessage(activity))
        }
    }

    private fun getPermissionExplanationMessage(absActivity: AbsActivity): String {
        return when (needAppName) {
            true -> absActivity.getStringWithAppName(permissionExplanationMessageResId)
            false -> absActivity.getString(permissionExplanationMessageResId)
        }
    }
}
