/*
 * Keeps three server URLs in memory and mirrors them into the preference manager so they outlive
 * the process. setUrls updates the fields and then persists all three in one batch, restoreUrls
 * reloads them from storage, and reset clears both the fields and the stored keys. One shared
 * instance holds this state, so every caller reads the same URLs, and the fields stay null until
 * setUrls or restoreUrls fills them.
 */
package com.dortevik.android.asl.login.iam

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

class ServerMigrationHelper private constructor() {
    /**
     * Resolved from ServiceManager on each access, so a "preference" manager must be registered
     * before any method here runs.
     */
    private val preferenceManager: IPreferenceManager
        get() =
            ServiceManager.getInstance().getManager("preference") as IPreferenceManager

    var kazooUrl: String? = null
        private set
    var webSocketUrl: String? = null
        private set
    var sipServerUrl: String? = null
        private set

    fun setUrls(kazooUrl: String, webSocketUrl: String, sipServerUrl: String) {
        this.kazooUrl = kazooUrl
        this.webSocketUrl = webSocketUrl
        this.sipServerUrl = sipServerUrl

        saveUrlsLocally(kazooUrl, webSocketUrl, sipServerUrl)
    }

    private fun saveUrlsLocally(
        kazooUrl: String,
        webSocketUrl: String,
        sipServerUrl: String
    ) {
        val manager = preferenceManager

        // The three writes sit between startBatchMode and endBatchMode so they are grouped into a
        // single batch.
        manager.startBatchMode()
        manager.putString(
            "key_app_migrated_kazoo_url",
            kazooUrl
        )
        manager.putString(
            "key_app_migrated_websocket_url",
            webSocketUrl
        )
        manager.putString(
            "key_app_migrated_sip_server_url",
            sipServerUrl
        )
        manager.endBatchMode()

    }

    fun restoreUrls() {
        // An empty stored string becomes null, so callers need only a null check to tell whether a
        // URL was saved.
        kazooUrl = preferenceManager.getString(
            "key_app_migrated_kazoo_url"
        ).takeIf { it.isNotEmpty() }

        webSocketUrl = preferenceManager.getString(
            "key_app_migrated_websocket_url"
        ).takeIf { it.isNotEmpty() }

        sipServerUrl = preferenceManager.getString(
            "key_app_migrated_sip_server_url"
        ).takeIf { it.isNotEmpty() }
    }

    fun reset() {
        kazooUrl = null
        webSocketUrl = null
        sipServerUrl = null

        val manager = preferenceManager
        manager.startBatchMode()
        manager.removeKey("key_app_migrated_kazoo_url")
        manager.removeKey("key_app_migrated_websocket_url")
        manager.removeKey("key_app_migrated_sip_server_url")
        manager.endBatchMode()
    }

    companion object {
        private val instance = ServerMigrationHelper()

        fun getInstance(): ServerMigrationHelper = instance
    }
}
