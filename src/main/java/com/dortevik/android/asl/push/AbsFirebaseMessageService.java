/*
 * Data messages flow from onMessageReceived through generatePushModel, which subclasses override,
 * into the push manager looked up by key; messages without a data payload are only logged.
 * generatePushModel here builds a generic PushMessageModel. setPushBaseParameters and
 * setPushTimestamp are shared helpers that fill the common fields for any model.
 */
package com.dortevik.android.asl.push;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.dortevik.android.asl.managers.IPushTokenManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IPushManager;
import com.dortevik.android.asl.push.models.BasePushMessageModel;
import com.dortevik.android.asl.push.models.PushMessageModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.GoogleApiHelper;

import java.util.Map;

/**
 * This is a base class for receiving FCM push events from server and handle them.
 * It also handles new token event from Firebase ecosystem.
 */
abstract class AbsFirebaseMessageService extends FirebaseMessagingService {

    /**
     * Shared with subclasses to serialize the payload and parse JSON fields.
     */
    protected final Gson mGson = new Gson();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ASLog.d("FCM Message received: " + remoteMessage.getData());
        ASLog.d("FCM Message received: " + remoteMessage.getNotification());
        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        // Notification-only messages skip dispatch; only a non-empty data map produces a model.
        if (data != null && !data.isEmpty()) {
            BasePushMessageModel pushModel = generatePushModel(data);
            // The manager comes from the service registry under the push_notification key and is
            // cast without a check.
            IPushManager pushManager = (IPushManager) ServiceManager.getInstance().
                    getManager("push_notification");
            pushManager.handleMessage(pushModel);
        }
        // Emitting a Log message after all tasks are done
        ASLog.d("FCM processing finished.");
    }

    /**
     * The token itself is not passed along: registration is re-run through the token manager, and
     * a GoogleApiException is logged as a warning instead of thrown.
     */
    @Override
    public void onNewToken(String token) {
        ASLog.d("FCM new token: " + token);
        try {
            IPushTokenManager pushTokenManager = (IPushTokenManager)
                    ServiceManager.getInstance().getManagerV2("push_token_v2");
            pushTokenManager.updateTokenRegistration();

        } catch (GoogleApiHelper.GoogleApiException e) {
            ASLog.w("PushRegistrationService: executePushProxyCommand: could not start registering push: " + e.getMessage());
        }
    }

    /**
     * Generic model for payloads no subclass claims. Each known key is copied, and a missing key
     * passes null to its setter.
     */
    BasePushMessageModel generatePushModel(Map<String, String> pushData) {
        PushMessageModel pushModel = new PushMessageModel();

        setPushBaseParameters(pushData, pushModel);

        pushModel.setRemoteName(pushData.get("remote_name"));
        pushModel.setRemoteNumber(pushData.get("remote_number"));
        pushModel.setInceptionNumber(pushData.get("inception_number"));
        // Boolean.valueOf gives true only for the text true in any letter case, so a missing key
        // means false.
        pushModel.setCallRaingModeEnabled(Boolean.valueOf(pushData.get("call_quality_rating_mode")));
        pushModel.setLogLevel(pushData.get("log_level"));

        // This payload uses the time_stamp key, unlike the timestamp key read in
        // FirebaseMessageService.
        setPushTimestamp(pushData.get("time_stamp"), pushModel);

        String saved = pushData.get("saved_msgs");
        // The count is set only for non-empty, digits-only text: "3" is stored, while "-1" or "3a"
        // leave it unset.
        if (!TextUtils.isEmpty(saved) && TextUtils.isDigitsOnly(saved)) {
            pushModel.setSavedMsgs(Integer.valueOf(saved));
        }

        // The capitalized key wins; the lower-case one is read only when it is absent or empty.
        String newMessages = pushData.get("New_msgs");
        if (TextUtils.isEmpty(newMessages)) {
            // fall back to the lower-case key
            newMessages = pushData.get("new_msgs");
        }

        if (!TextUtils.isEmpty(newMessages) && TextUtils.isDigitsOnly(newMessages)) {
            pushModel.setNewMsgs(Integer.valueOf(newMessages));
        }

        pushModel.setPushId(pushData.get("push_id"));

        return pushModel;
    }

    /**
     * Sets category and local number, and stores the whole payload as JSON so that handlers can
     * read keys no setter copies.
     */
    void setPushBaseParameters(Map<String, String> pushData, BasePushMessageModel pushModel) {
        pushModel.setCategory(pushData.get("category"));
        pushModel.setLocalNumber(pushData.get("local_number"));
        pushModel.setData(mGson.toJson(pushData));
    }

    /**
     * Leaves the timestamp unset when the text is empty or not a whole number: "1700" is stored,
     * while "17.5" is only logged.
     */
    void setPushTimestamp(String timeStamp, BasePushMessageModel pushModel) {
        if (!TextUtils.isEmpty(timeStamp)) {
            try {
                pushModel.setTimestamp(Long.parseLong(timeStamp));
            } catch (NumberFormatException e) {
                ASLog.d("FirebaseMessageService: Can't parse push timestamp: " + timeStamp);
            }
        }
    }
}
