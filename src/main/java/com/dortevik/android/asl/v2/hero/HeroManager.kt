/*
 * Declares the suspend operations that refresh users and devices by revisions.
 */
package com.dortevik.android.asl.v2.hero

import com.dortevik.android.asl.managers.interfaces.IManager

interface HeroManager: IManager {
    suspend fun updateUsersByRevisions()
    suspend fun updateDevicesByRevisions()
}
