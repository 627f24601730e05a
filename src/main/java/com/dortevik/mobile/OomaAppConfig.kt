/*
 * Supplies the updates to apply after a restart. The list always holds three updates in a fixed
 * order, built once per instance and returned as the same list on every call.
 */
package com.dortevik.mobile

import com.dortevik.android.asl.AppConfig
import com.dortevik.android.asl.managers.KazooSettingsUpdate
import com.dortevik.android.asl.managers.MessagingSettingsUpdate
import com.dortevik.android.asl.managers.PreferencesSecurityUpdate
import com.dortevik.android.asl.managers.Update

class OomaAppConfig : AppConfig {
    private val updatesAfterRestart: List<Update> = arrayListOf(
        PreferencesSecurityUpdate(),
        KazooSettingsUpdate(),
        MessagingSettingsUpdate()
    )

    override fun getUpdatesAfterRestart(): List<Update> {
        return updatesAfterRestart
    }
}
