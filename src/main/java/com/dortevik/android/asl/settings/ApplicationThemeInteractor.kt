/*
 * Stores the chosen night mode as an integer preference and reads it back, passing the
 * constructor's defaultNightMode as the fallback value for the read.
 */
package com.dortevik.android.asl.settings

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

class ApplicationThemeInteractor(private val defaultNightMode: Int) {

    /**
     * These are custom getters, so no reference is kept: each access resolves ServiceManager and
     * the preference manager again.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val preferenceManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager

    fun getDefaultNightMode(): Int {
        return preferenceManager.getInteger(KEY_DEFAULT_NIGHT_MODE, defaultNightMode)
    }

    fun saveDefaultNightMode(mode: Int) {
        preferenceManager.putInteger(KEY_DEFAULT_NIGHT_MODE, mode)
    }

    companion object {
        private const val KEY_DEFAULT_NIGHT_MODE = "key_default_night_mode"
    }
}
