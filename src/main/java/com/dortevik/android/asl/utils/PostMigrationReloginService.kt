package com.dortevik.android.asl.utils

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import kotlinx.coroutines.runBlocking

/**
 * Signs the user in again, in the background, after a database migration that needs it (the
 * migration set "key_need_to_relogin"). The login clears the flag when it succeeds.
 */
class PostMigrationReloginService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        ASLog.d("$LOG_TAG relogin after migration")
        val loginManager = ServiceManager.getInstance().getManager("login") as? ILoginManager
        if (loginManager == null) {
            ASLog.e("$LOG_TAG no login manager, relogin skipped")
            return
        }
        try {
            runBlocking { loginManager.reauthenticate() }
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG relogin failed", e)
        }
    }

    companion object {
        private const val LOG_TAG = "PostMigrationReloginService:"
        private const val JOB_ID = 1207

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(context, PostMigrationReloginService::class.java, JOB_ID, work)
        }
    }
}
