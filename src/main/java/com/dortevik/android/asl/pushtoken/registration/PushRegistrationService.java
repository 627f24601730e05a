/*
 * Runs commands sent to this JobIntentService, matched by the int in EXTRA_CMD_ID. Only the
 * push-proxy command does work: it fetches the push token, account and app-config managers from
 * ServiceManager. It then asks the push token manager to update the token registration for the
 * current account and config. An intent without the extra is logged and dropped, and any other
 * command value is ignored without a log.
 */
package com.dortevik.android.asl.pushtoken.registration;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.pushtoken.PushTokenManager;
import com.dortevik.android.asl.utils.ASLog;

public class PushRegistrationService extends JobIntentService {
    public static final int CMD_PUSH_PROXY = 1;
    public static final String EXTRA_CMD_ID = "extra_cmd_id";

    protected static final String LOG_TAG = "PushRegistrationService: ";
    /**
     * Default for getIntExtra when the extra isn't an int; it never equals CMD_PUSH_PROXY, so no
     * work runs.
     */
    protected static final int CMD_INVALID = -1;

    @Override
    protected void onHandleWork(Intent intent) {
        if (!intent.hasExtra(EXTRA_CMD_ID)) {
            ASLog.w(LOG_TAG + "Incorrect command has been sent to Push Registration Service.");
            return;
        }

        int cmd = intent.getIntExtra(EXTRA_CMD_ID, CMD_INVALID);
        // Values other than CMD_PUSH_PROXY fall through silently.
        if (cmd == CMD_PUSH_PROXY) {
            executePushProxyCommand();
        }
    }

    private void executePushProxyCommand() {
        ASLog.d(LOG_TAG + "Executing push proxy registration command...");
        PushTokenManager manager = (PushTokenManager) ServiceManager.getInstance().getManagerV2("push_token_v2");
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel account = accountManager.getCurrentAccount();
        AppConfigManager configManager = (AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager");
        AppConfig appConfig = configManager.getAppConfig();
        // updateTokenRegistration needs both a signed-in account and a loaded config, so either
        // being null ends the command with an error log.
        if (account == null || appConfig == null) {
            ASLog.e(LOG_TAG + "executePushProxyCommand: could not start registering push: account or config is null");
            return;
        }

        // A false result is only logged; no retry is scheduled here.
        boolean result = manager.updateTokenRegistration(account, appConfig);
        if (!result) {
            ASLog.w(LOG_TAG + "executePushProxyCommand: could not start registering push: Google service is not available");
        }
    }
}
