package com.dortevik.android.asl.push;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dortevik.android.asl.managers.IPushTokenManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.GoogleApiHelper;

/**
 * This service receives commands for registration for push events.
 * List of commands:
 * 1. Push Proxy Registration - this is when we want to register to push proxy registration
 */
public class PushRegistrationService extends JobIntentService {

    /**
     * Intent extra naming the command; its value is one of the CMD_ constants.
     */
    public static final String EXTRA_CMD_ID = "extra_cmd_id";

    /**
     * Command identifier for push proxy registration.
     */
    public static final int CMD_PUSH_PROXY = 1;

    protected static final int CMD_INVALID = -1;

    protected static final String LOG_TAG = "PushRegistrationService: ";

    @Override
    protected void onHandleWork(final Intent intent) {
        // Intents without the extra are logged and dropped.
        if (!intent.hasExtra(EXTRA_CMD_ID)) {
            ASLog.w("PushRegistrationService: Incorrect command has been sent to Push Registration Service.");
            return;
        }

        // A non-int extra yields CMD_INVALID; unknown ids are ignored silently.
        int cmdId = intent.getIntExtra(EXTRA_CMD_ID, CMD_INVALID);
        if (cmdId == CMD_PUSH_PROXY) {
            executePushProxyCommand();
        }
    }

    /**
     * Execute command to re-send push token registration to the server.
     */
    private void executePushProxyCommand() {
        ASLog.d("Executing push proxy registration command...");
        // The work runs on the JobIntentService background thread. A GoogleApiException is only
        // logged and nothing is rescheduled here.
        IPushTokenManager pushTokenManager = (IPushTokenManager)
                ServiceManager.getInstance().getManagerV2("push_token_v2");
        try {
            pushTokenManager.updateTokenRegistration();

        } catch (GoogleApiHelper.GoogleApiException e) {
            ASLog.w(LOG_TAG + "executePushProxyCommand: could not start registering push: " + e.getMessage());
        }
    }

}
