/*
 * Contract for starting the post-restart updates, which UpdateManagerImpl implements.
 */
package com.dortevik.android.asl.managers.interfaces

interface UpdateManager {
    fun updateIfAppRestarted()
}
