/*
 * Routes an Activity to the next screen after login and finishes the calling Activity. The
 * onboarding permissions screen is shown when the configuration asks for it or when the caller
 * asks for only the specially denied permissions; otherwise the user goes home.
 */
package com.dortevik.mobile.ui

import android.app.Activity
import android.content.Intent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.onboarding.OnboardingPermissionsActivity

object AppNavigator {
    fun goToHomeScreen(activity: Activity) {
        val intent = Intent(activity, HomeActivity::class.java)
        // NEW_TASK with CLEAR_TASK makes HomeActivity the root of a fresh task, dropping the
        // screens below it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)

        activity.finish()
    }

    @JvmOverloads
    fun launchNextLoginScreen(activity: Activity, showOnlySpecialDeniedPermissions: Boolean = false) {
        val pogConfig = ServiceManager.getInstance()
            .getManager("configuration")
            .let {
                it as IConfigurationManager
            }.configuration

        // A null configuration counts as false, so the flag alone then decides between onboarding
        // and home.
        if (pogConfig?.isNeedShowOnboardingPermissions == true || showOnlySpecialDeniedPermissions) {
            activity.startActivity(
                OnboardingPermissionsActivity.createIntent(
                    activity,
                    showOnlySpecialDeniedPermissions
                )
            )
            activity.finish()
        } else {
            goToHomeScreen(activity)
        }
    }
}
