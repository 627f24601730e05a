package com.dortevik.android.asl.managers

import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

/**
 * The managers a component looks up from the service locator.
 */
interface ManagerDependency {

    fun getPreferencesManager(): IPreferenceManager

    fun getWebAPIManager(): WebAPIManager

    fun getLoginManager(): ILoginManager
}
