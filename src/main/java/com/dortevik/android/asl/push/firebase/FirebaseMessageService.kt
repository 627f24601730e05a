/*
 * Receives Firebase Cloud Messaging callbacks and passes them to managers fetched from
 * ServiceManager. Both callbacks first run ApplicationInitializer.quickInit and stop if it returns
 * false. Incoming data is parsed by PushModelParser and handed to the push manager. A new token
 * triggers a registration update using the current account and app config.
 */
package com.dortevik.android.asl.push.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPushManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.push.api.PushModelParser
import com.dortevik.android.asl.pushtoken.PushTokenManager
import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "FirebaseMessageService: FCM:"

class FirebaseMessageService : FirebaseMessagingService() {

    private val serviceManager = ServiceManager.getInstance()

    private val pushModelParser = PushModelParser()

    /**
     * Looked up on every access rather than cached, and cast unchecked, so a manager of another
     * type throws ClassCastException.
     */
    private val pushManager: IPushManager
        get() {
            val manager = serviceManager.getManager("push_notification")
            return manager as IPushManager
        }

    private val pushTokenManager: PushTokenManager
        get() = serviceManager.getManagerV2("push_token_v2") as PushTokenManager

    private val account: AccountModel?
        get() = (serviceManager.getManager("account") as IAccountManager).currentAccount

    private val appConfig: AppConfig?
        get() = (serviceManager.getManagerV2("app_config_manager") as AppConfigManager).appConfig

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        ASLog.d("$LOG_TAG Message received data: ${remoteMessage.data}")
        ASLog.d("$LOG_TAG Message received notification: ${remoteMessage.notification}")
        if (!ApplicationInitializer.quickInit()) {
            ASLog.e("$LOG_TAG Unable to process push, app config is not available.")
            return
        }
        val data = remoteMessage.data
        // A message with an empty data map skips parsing and is only logged.
        if (data.isNotEmpty()) {
            // When createPushModel returns null, the push manager is skipped and the push is
            // logged as invalid.
            pushModelParser.createPushModel(data)?.let { pushManager.handleMessage(it) }
                    ?: ASLog.e("$LOG_TAG push is invalid.")
        }
        ASLog.d("$LOG_TAG processing finished.")
    }

    override fun onNewToken(token: String) {
        ASLog.d("$LOG_TAG onNewToken: new token received")
        if (!ApplicationInitializer.quickInit()) {
            ASLog.e("$LOG_TAG onNewToken: Unable to updateTokenRegistration, app config is not available.")
            return
        }
        // Copied into locals so each getter runs only once and the null check smart-casts them for
        // the call below.
        val account = account
        val appConfig = appConfig
        if (account != null && appConfig != null) {
            // A false result means registration could not start; this is logged as a warning and
            // not retried here.
            if (!pushTokenManager.updateTokenRegistration(account, appConfig)) {
                ASLog.w("$LOG_TAG onNewToken: executePushProxyCommand: could not start registering push: Google service is not available")
            }
        } else ASLog.e("$LOG_TAG onNewToken: unable to updateTokenRegistration: account or appConfig is null")
    }
}
