/*
 * A null or empty array of permission names gives NoNeedToCheck; any other array is wrapped
 * unchanged.
 */
@file:JvmName("PermissionDataKt")

package com.dortevik.mobile.ui.onboarding

fun Array<out String>?.toPermissionData(): PermissionData {
    return if (this.isNullOrEmpty()) {
        PermissionData.NoNeedToCheck
    } else {
        PermissionData.PermissionsArray(this)
    }
}
