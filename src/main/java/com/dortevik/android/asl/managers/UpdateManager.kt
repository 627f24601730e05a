package com.dortevik.android.asl.managers

import com.dortevik.android.asl.appstate.AppStateManager
import com.dortevik.android.asl.utils.ASLog

object UpdateManager {
    private const val LOG_TAG = "UpdateManager:"
    /**
     * Ensures the updates after restart run only once until [reset] is called
     */
    private var isNotUpdatedAfterRestarted = true

    /**
     * Reads and clears the flag in one call, so only the first caller after start or reset gets
     * true.
     */
    private fun isNotUpdatedAfterRestarted(): Boolean {
        return if (isNotUpdatedAfterRestarted) {
            isNotUpdatedAfterRestarted = false
            true
        } else {
            false
        }
    }

    /**
     * The flag is cleared before the updates run, so a failing update is not retried until reset
     * is called.
     */
    fun updateIfAppRestarted() {
        if (isNotUpdatedAfterRestarted()) {
            ASLog.d("$LOG_TAG updating after the App restarted")
            val appStateManager = ServiceManager.instance.getManagerV2("app_state") as AppStateManager
            appStateManager.updatesAfterRestart.forEach { update ->
                update.execute()
            }
        }
    }


    fun reset() {
        isNotUpdatedAfterRestarted = true
    }
}
