/*
 * Reports whether the app has not been updated since it was installed, reading package times
 * through a lookup that picks the right API for the platform level.
 */
package com.dortevik.mobile.utilities

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.utils.ASLog

private const val TAG = "SystemUtilsExt"

fun isFirstInstall(): Boolean {
    val context = BaseApp.app.applicationContext
    return try {
        val packageInfo = context.packageManager
            .getPackageInfoCompat(context.packageName).firstInstallTime
        // Equal first-install and last-update times mean no update has happened since install.
        packageInfo == context.packageManager.getPackageInfoCompat(context.packageName).lastUpdateTime
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ASLog.e("$TAG: ${Unit}")
        e.printStackTrace()
        // If the app's own package cannot be found, it is treated as a first install.
        true
    }
}

/**
 * API 33 and above use the PackageInfoFlags overload; older levels use the int-flags one.
 */
private fun PackageManager.getPackageInfoCompat(packageName: String, flags: Int = 0): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
        @Suppress("DEPRECATION") getPackageInfo(packageName, flags)
    }
