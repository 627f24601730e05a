package com.dortevik.mobile.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dortevik.android.asl.utils.PermissionsChecker

/**
 * Shows a contacts screen's content while the contacts permission is granted, and a view that
 * asks for it while it is not.
 */
interface ContactsPermissionAwareContent {

    /**
     * With the permission the content is shown and requested; without it the permission view is
     * shown.
     */
    fun eitherRequestContentOrShowPermissionView(permissionsChecker: PermissionsChecker)

    /**
     * Redraws only when the permission changed since the last check (e.g. granted in the system
     * settings while the screen was away).
     */
    fun updateViewsIfNeeded(permissionsChecker: PermissionsChecker)

    /**
     * The action of the permission view's button: ask for the permission, or open the app's
     * system settings when the user chose not to be asked again.
     */
    fun getRequestPermissionButtonClickListener(activity: FragmentActivity): View.OnClickListener
}
