/*
 * Calls releaseAll on the shared ServiceManager instance, then calls release with the name
 * account, in that order.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.managers.ServiceManager

/**
 * Releases all service managers.
 */
internal suspend fun AppConfigManagerImpl.releaseServiceManager() {
    ServiceManager.instance.releaseAll()
    ServiceManager.instance.release("account")
}
