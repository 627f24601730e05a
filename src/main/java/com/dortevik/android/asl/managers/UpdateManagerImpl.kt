/*
 * Runs the after-restart updates listed by the app-state manager at most once per instance. Each
 * update runs in its own background coroutine, and onCleared cancels any that are still running.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.appstate.AppStateManager
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.managers.interfaces.UpdateManager
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class UpdateManagerImpl : UpdateManager, IManager {

    /**
     * SupervisorJob stops one failing update from cancelling the others, and Dispatchers.IO keeps
     * them off the calling thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var isNotUpdatedAfterRestarted: Boolean = true

    override fun updateIfAppRestarted() {
        // Only the first call on this instance gets past this check, so later calls do nothing.
        if (isNotUpdatedAfterRestarted()) {
            ASLog.d("$LOG_TAG updating after the App restarted")
            val appStateManager = ServiceManager.getInstance().getManagerV2("app_state") as AppStateManager
            // Each entry gets its own coroutine, so the updates run concurrently with no set order
            // and this call returns without waiting for them.
            appStateManager.updatesAfterRestart.forEach { updateManager ->
                coroutineScope.launch { updateManager.execute() }
            }
        }
    }

    // Returns true only on the first call after the app started
    private fun isNotUpdatedAfterRestarted(): Boolean =
        if (isNotUpdatedAfterRestarted) {
            isNotUpdatedAfterRestarted = false
            true
        } else {
            false
        }

    override fun onCleared() {
        // After this, any update launched in the scope is cancelled at once.
        coroutineScope.cancel()
    }

    private companion object {
        const val LOG_TAG = "UpdateManager:"
    }
}
