package com.dortevik.android.asl.managers

object UpdateManager {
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
            // A new UpdateManagerImpl runs each update on its own IO coroutine, off the caller's thread.
            UpdateManagerImpl().updateIfAppRestarted()
        }
    }


    fun reset() {
        isNotUpdatedAfterRestarted = true
    }
}
