/*
 * Models a remote config version as major and minor numbers plus an optional patch.
 */
package com.dortevik.android.asl.appconfig.data.models

data class RemoteConfigVersionParts(
    val majorVersion: Int,
    val minorVersion: Int,
    val patchVersion: Int?,
) {
    /**
     * A null patch is left out, so (7, 1, null) prints "7.1" and (7, 1, 0) prints "7.1.0".
     */
    override fun toString(): String =
        if (patchVersion == null) "$majorVersion.$minorVersion" else "$majorVersion.$minorVersion.$patchVersion"
}
