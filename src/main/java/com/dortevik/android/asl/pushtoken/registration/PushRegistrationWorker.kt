/*
 * Runs as a WorkManager job that gets the push token, account and app config managers from the
 * ServiceManager registry. It then asks the push token manager to update its registration for the
 * current account and config. The job returns success to WorkManager on every path, so a missing
 * account or config, or a refused update, is only logged and is not retried through the result.
 */
package com.dortevik.android.asl.pushtoken.registration

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.pushtoken.PushTokenManager
import com.dortevik.android.asl.utils.ASLog

class PushRegistrationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        executePushProxyCommand()
        return Result.success()
    }

    private fun executePushProxyCommand() {
        ASLog.d("${LOG_TAG}Executing push proxy registration command...")

        val pushTokenManager = ServiceManager
            .getInstance()
            .getManagerV2("push_token_v2") as PushTokenManager

        val account = (ServiceManager
            .getInstance()
            .getManager("account") as IAccountManager)
            .currentAccount

        val appConfigManager = ServiceManager
            .getInstance()
            .getManagerV2("app_config_manager") as AppConfigManager

        val appConfig = appConfigManager.appConfig

        // Both values are required by updateTokenRegistration; when either is null, registration
        // is not attempted at all.
        if (account != null && appConfig != null) {
            val isTokenUpdateAllowed = pushTokenManager.updateTokenRegistration(account, appConfig)
            if (!isTokenUpdateAllowed) {
                ASLog.w("${LOG_TAG}executePushProxyCommand: could not start registering push: Google service is not available")
            }
        } else {
            ASLog.e("${LOG_TAG}executePushProxyCommand: could not start registering push: account or config is null")
        }
    }

    companion object {
        const val LOG_TAG = "PushRegistrationWorker: "
    }
}
