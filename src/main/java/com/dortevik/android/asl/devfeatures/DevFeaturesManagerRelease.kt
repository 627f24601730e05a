package com.dortevik.android.asl.devfeatures

import com.dortevik.android.asl.managers.interfaces.IManager

/**
 * Stub variant of DEV features manager without any implementation.
 */
class DevFeaturesManagerRelease : IDevFeaturesManager, IManager {
    override val isKillAppInBgEnabled: Boolean
        get() = false

    override val isEnabled: Boolean = false

    override fun onCleared() {
    }

    /**
     * Ignored. The flag stays false whatever is passed in.
     */
    override fun setKillAppInBgEnabled(isEnabled: Boolean) {
    }
}
