package com.dortevik.android.asl

import com.dortevik.android.asl.managers.Update

/**
 * Settings that an app built on this library hands to it.
 */
interface AppConfig {

    /**
     * The updates to run once after the app restarts, in list order.
     */
    fun getUpdatesAfterRestart(): List<Update>
}
