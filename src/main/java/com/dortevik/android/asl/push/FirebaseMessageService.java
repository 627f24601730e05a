package com.dortevik.android.asl.push;

import com.google.gson.reflect.TypeToken;
import com.dortevik.android.asl.models.FaxPushModel;
import com.dortevik.android.asl.models.webapi.BasePushMessageModel;
import com.dortevik.android.asl.models.webapi.ConfigChangePush;
import com.dortevik.android.asl.models.webapi.MessagingLimitPush;
import com.dortevik.android.asl.models.webapi.MessagingNotificationPushModel;
import com.dortevik.android.asl.models.webapi.MessagingPushModel;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class represent the application specific part of FCM message service
 * It implements different handling push messages depending on content we get from PP
 */
public class FirebaseMessageService extends AbsFirebaseMessageService {

    private static final String FIELD_FROM_NUMBER = "fromNumber";
    private static final String FIELD_REMOTE_NUMBER = "remoteNumber";
    private static final String FIELD_MEDIA = "media";
    private static final String FIELD_TIMESTAMP = "timestamp";
    private static final String FIELD_DIRECTION = "direction";
    private static final String FIELD_NOTIFICATION = "notification";

    @Override
    BasePushMessageModel generatePushModel(Map<String, String> pushData) {
        // Order matters: a "notification" key wins over category, then known categories, then the
        // base mapping.
        if (pushData.containsKey(FIELD_NOTIFICATION)) {
            return fillNotificationData(pushData);
        }

        BasePushMessageModel pushModel = createOfficePushMessage(pushData);
        if (pushModel != null) {
            fillOfficePushWithData(pushModel, pushData);
            return pushModel;
        }

        // all other push messages
        return super.generatePushModel(pushData);
    }

    /**
     * Office pushes get only category, local number, JSON payload and timestamp. The timestamp key
     * here is "timestamp", not "time_stamp".
     */
    private void fillOfficePushWithData(BasePushMessageModel pushModel, Map<String, String> pushData) {
        setPushBaseParameters(pushData, pushModel);
        setPushTimestamp(pushData.get(FIELD_TIMESTAMP), pushModel);
    }

    /**
     * The "notification" value must be JSON for MessagingNotificationPushModel; the other fields
     * come from top-level keys.
     */
    private BasePushMessageModel fillNotificationData(Map<String, String> pushData) {
        String pushNotificationStr = pushData.get(FIELD_NOTIFICATION);
        MessagingNotificationPushModel pushModel =
                mGson.fromJson(pushNotificationStr, MessagingNotificationPushModel.class);

        setPushBaseParameters(pushData, pushModel);
        setPushTimestamp(pushData.get(FIELD_TIMESTAMP), pushModel);

        pushModel.setMsgId(pushData.get("msgId"));
        pushModel.setFromNumber(pushData.get(FIELD_FROM_NUMBER));
        String data = pushData.get(FIELD_REMOTE_NUMBER);
        Type stringListType = new TypeToken<List<String>>() {
        }.getType();
        // "remoteNumber" holds a JSON string array and must be present. The set drops duplicate
        // numbers and their order.
        List<String> numbers = mGson.fromJson(data, stringListType);
        Set<String> remoteNumbers = new HashSet<>(numbers);
        pushModel.setRemoteNumber(remoteNumbers);
        // Only the key's presence counts; its value is ignored.
        pushModel.setMedia(pushData.containsKey(FIELD_MEDIA));
        pushModel.setDirection(pushData.get(FIELD_DIRECTION));
        return pushModel;
    }

    private BasePushMessageModel createOfficePushMessage(Map<String, String> pushData) {
        BasePushMessageModel pushModel;
        // A payload without "category" makes this String switch throw NullPointerException.
        switch (pushData.get("category")) {
            case "messaging":
                pushModel = new MessagingPushModel();
                break;
            case "messaging-limits":
                pushModel = new MessagingLimitPush(pushData.get("info"));
                break;
            case "inbound_fax":
                pushModel = FaxPushModel.Companion.from(pushData);
                break;
            case "config_change":
                pushModel = new ConfigChangePush(pushData.get("type"));
                break;
            // Null makes the caller fall back to the base mapping.
            default:
                pushModel = null;
                break;
        }
        return pushModel;
    }
}
