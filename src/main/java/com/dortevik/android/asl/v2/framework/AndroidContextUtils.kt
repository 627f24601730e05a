/*
 * Builds a user agent string from the service configuration, the app's version name and the
 * Android release.
 */
package com.dortevik.android.asl.v2.framework

import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

import com.dortevik.android.asl.managers.ServiceManager

import java.util.Locale

class AndroidContextUtils(private val contextProvider: ContextProvider) {

    fun getUserAgent(): String {
        val serviceManager = ServiceManager.getInstance()
        val serviceConfig = serviceManager.config
        // The product segment depends on whether ServiceManager's config equals MOBILE; the first
        // %s takes the app version name, the second the OS release.
        val format = "Ooma-" + (if (ServiceManager.ServiceConfig.MOBILE == serviceConfig) "Mobile" else "Office") + "-%s-AndroidOS-%s"
        val version = Build.VERSION.RELEASE
        val versionName: String? =
                try {
                    val context =  contextProvider.getContext()
                    val pkgInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    pkgInfo.versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    // improbably situation
                    Log.wtf(AndroidContextUtils::class.java.name, "Cannot find registered package for running application.")
                    // If the package lookup fails, versionName stays null and String.format writes
                    // "null" into the agent.
                    null
                }

        // Locale.US keeps the formatting independent of the device locale.
        return String.format(Locale.US, format, versionName, version)
    }
}
