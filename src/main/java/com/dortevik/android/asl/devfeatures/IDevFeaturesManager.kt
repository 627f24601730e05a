package com.dortevik.android.asl.devfeatures

/**
 * Manager for optional DEV features.
 */
interface IDevFeaturesManager {

    /** true: some DEV features are on; false: DEV features are off. */
    val isEnabled: Boolean

    /** true: app will be killed in the background by time. false: don't apply this behaviour. */
    val isKillAppInBgEnabled: Boolean

    /** true: turn DEV feature for killing app in background on; false: turn off. */
    fun setKillAppInBgEnabled(isEnabled: Boolean)

    /**
     * 10_000 ms is 10 seconds. This is an Int, so callers that need a Long must convert it.
     */
    companion object {
        /** Delay before the app is killed in the background, in milliseconds. */
        const val KILL_APP_IN_BG_DELAY_MS = 10_000
    }
}
