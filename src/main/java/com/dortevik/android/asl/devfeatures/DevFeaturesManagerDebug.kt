package com.dortevik.android.asl.devfeatures

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

/**
 * This class represents manager for optional DEV features with the DEV features turned on.
 * [DevFeaturesManagerRelease] is the variant with the DEV features turned off.
 */
class DevFeaturesManagerDebug : IDevFeaturesManager, IManager {
    override val isEnabled: Boolean = true // DEV features are ON if this class is injected into the build

    /**
     * This is read from preferences on each access, so a change through setKillAppInBgEnabled
     * shows up at once. It is false while the key is absent.
     */
    override val isKillAppInBgEnabled: Boolean
        get() = preferencesManager.getBoolean(DEV_KEY_KILL_APP_IN_BG, false)

    private val preferencesManager
        get() = ServiceManager.instance.getManager("preference") as IPreferenceManager

    override fun onCleared() {
    }

    override fun setKillAppInBgEnabled(isEnabled: Boolean) {
        if (isEnabled)
            // Turning the flag off removes the key instead of storing false. The getter's default
            // of false gives the same result.
            preferencesManager.putBoolean(DEV_KEY_KILL_APP_IN_BG, true)
        else
            preferencesManager.removeKey(DEV_KEY_KILL_APP_IN_BG)
    }

    companion object {
        private const val DEV_KEY_KILL_APP_IN_BG = "key_dev_kill_app_in_bg"
    }
}
