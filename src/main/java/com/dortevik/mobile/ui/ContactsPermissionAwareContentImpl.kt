/*
 * Switches a contacts screen between its content and a view that asks for the contacts permission,
 * depending on whether that permission is granted, and remembers which state it last drew so it
 * redraws only on a change. A Builder gathers the views and callbacks; a view left unset is
 * skipped and an unset action does nothing. The button listener either opens the app's system
 * settings page or requests READ_CONTACTS through the activity's PermissionsChecker. The request
 * callback and a grant reported at once both lead back to
 * eitherRequestContentOrShowPermissionView.
 */
package com.dortevik.mobile.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dortevik.android.asl.utils.PermissionsChecker

/**
 * Private, so instances come only from Builder.build.
 */
class ContactsPermissionAwareContentImpl private constructor(
    private val emptyView: View?,
    private val contentView: View?,
    private val requestPermissionView: View?,
    private val emptyViewEnabledAction: (Boolean) -> Unit,
    private val showFabAction: () -> Unit,
    private val requestContentAction: () -> Unit
) : ContactsPermissionAwareContent {

    /**
     * The permission state that the views show now; null before the first check.
     */
    private var shownPermissionGranted: Boolean? = null

    override fun eitherRequestContentOrShowPermissionView(permissionsChecker: PermissionsChecker) {
        val isGranted = permissionsChecker.isContactsPermissionGranted
        // Recorded before drawing, so updateViewsIfNeeded compares against what this call shows.
        shownPermissionGranted = isGranted
        if (isGranted) {
            requestPermissionView?.visibility = View.GONE
            contentView?.visibility = View.VISIBLE
            emptyViewEnabledAction(true)
            showFabAction()
            // Runs on every call with the permission granted, so a repeated call loads the content
            // again.
            requestContentAction()
        } else {
            // The empty view is disabled and hidden too, so it cannot appear in place of the
            // permission view.
            emptyViewEnabledAction(false)
            emptyView?.visibility = View.GONE
            contentView?.visibility = View.GONE
            requestPermissionView?.visibility = View.VISIBLE
        }
    }

    override fun updateViewsIfNeeded(permissionsChecker: PermissionsChecker) {
        // Before the first check the stored value is null, which equals neither true nor false, so
        // the first call always draws.
        if (shownPermissionGranted != permissionsChecker.isContactsPermissionGranted) {
            eitherRequestContentOrShowPermissionView(permissionsChecker)
        }
    }

    override fun getRequestPermissionButtonClickListener(activity: FragmentActivity): View.OnClickListener =
        View.OnClickListener {
            // Without a BaseActivity there is no checker to ask, and the click does nothing.
            val permissionsChecker = (activity as? BaseActivity)?.permissionsChecker
                ?: return@OnClickListener
            // After "never ask again" a request would show no prompt, so the app's settings page
            // is opened instead.
            if (permissionsChecker.isContactsNeverAskAgainActivated) {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null)
                )
                activity.startActivity(intent)
                return@OnClickListener
            }
            val granted = permissionsChecker.checkSelfPermission(
                arrayOf(Manifest.permission.READ_CONTACTS),
                REQUEST_CODE_CONTACTS_PERMISSION,
                object : PermissionsChecker.OnPermissionChanged {
                    override fun onRequestPermissionsResult(
                        requestId: Int,
                        permissions: Array<out String>,
                        isAllowed: Boolean
                    ) {
                        // Redraws whether or not the permission was allowed, because the method
                        // reads the permission state afresh.
                        eitherRequestContentOrShowPermissionView(permissionsChecker)
                    }
                }
            )
            // When the check reports the permission already granted, the content is drawn now;
            // otherwise the view is left to the callback above.
            if (granted == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                eitherRequestContentOrShowPermissionView(permissionsChecker)
            }
        }

    class Builder {
        private var emptyView: View? = null
        private var contentView: View? = null
        private var requestPermissionView: View? = null
        private var emptyViewEnabledAction: (Boolean) -> Unit = {}
        private var showFabAction: () -> Unit = {}
        private var requestContentAction: () -> Unit = {}

        fun emptyView(view: View?) = apply { emptyView = view }

        fun contentView(view: View?) = apply { contentView = view }

        fun requestPermissionView(view: View?) = apply { requestPermissionView = view }

        /**
         * Called with true while the content is shown, so the screen may show its empty view,
         * and with false while the permission view is shown.
         */
        fun emptyViewEnabledAction(action: (Boolean) -> Unit) = apply { emptyViewEnabledAction = action }

        fun showFabAction(action: () -> Unit) = apply { showFabAction = action }

        /**
         * Loads the content; called each time it is shown.
         */
        fun requestContentAction(action: () -> Unit) = apply { requestContentAction = action }

        fun build(): ContactsPermissionAwareContent = ContactsPermissionAwareContentImpl(
            emptyView,
            contentView,
            requestPermissionView,
            emptyViewEnabledAction,
            showFabAction,
            requestContentAction
        )
    }

    companion object {
        /**
         * The code under which the checker hands the request's answer back to the listener above.
         */
        private const val REQUEST_CODE_CONTACTS_PERMISSION = 301
    }
}
