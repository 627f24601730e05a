/*
 * Builds application-specific push models, choosing in this order. A payload with a notification
 * key becomes a messaging notification model. A payload whose category is one of four known values
 * becomes the matching model. Anything else falls back to the generic model of the base class.
 * Models built here take their time from the timestamp key, not time_stamp.
 */
package com.dortevik.android.asl.push;

import com.google.gson.reflect.TypeToken;
import com.dortevik.android.asl.push.models.FaxPushModel;
import com.dortevik.android.asl.push.models.BasePushMessageModel;
import com.dortevik.android.asl.push.models.ConfigChangePush;
import com.dortevik.android.asl.push.models.MessagingLimitPush;
import com.dortevik.android.asl.push.models.MessagingNotificationPushModel;
import com.dortevik.android.asl.push.models.MessagingPushModel;
import com.dortevik.android.asl.push.models.NotificationPushModel;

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
    /**
     * Key whose value is a JSON array of remote numbers.
     */
    private static final String FIELD_REMOTE_NUMBER = "remoteNumber";
    private static final String FIELD_MEDIA = "media";
    private static final String FIELD_TIMESTAMP = "timestamp";
    private static final String FIELD_DIRECTION = "direction";
    private static final String FIELD_NOTIFICATION = "notification";

    @Override
    BasePushMessageModel generatePushModel(Map<String, String> pushData) {
        // Checked before category, so a notification payload is never treated as a category push,
        // even if its category matches.
        if (pushData.containsKey(FIELD_NOTIFICATION)) {
            return fillNotificationData(pushData);
        }

        BasePushMessageModel pushModel = createOfficePushMessage(pushData);
        // Null means the category is not one of the known ones.
        if (pushModel != null) {
            fillOfficePushWithData(pushModel, pushData);
            return pushModel;
        }

        // all other push messages
        return super.generatePushModel(pushData);
    }

    /**
     * Fills only the shared fields; category-specific values were read when the model was created.
     */
    private void fillOfficePushWithData(BasePushMessageModel pushModel, Map<String, String> pushData) {
        setPushBaseParameters(pushData, pushModel);
        setPushTimestamp(pushData.get(FIELD_TIMESTAMP), pushModel);
    }

    /**
     * The "notification" value must be JSON for NotificationPushModel; the other fields
     * come from top-level keys.
     */
    private BasePushMessageModel fillNotificationData(Map<String, String> pushData) {
        String pushNotificationStr = pushData.get(FIELD_NOTIFICATION);
        NotificationPushModel notification =
                mGson.fromJson(pushNotificationStr, NotificationPushModel.class);

        String data = pushData.get(FIELD_REMOTE_NUMBER);
        Type stringListType = new TypeToken<List<String>>() {
        }.getType();
        // The numbers arrive as a JSON array string such as ["100","100","200"], which the set
        // reduces to two entries. An absent key makes Gson return null, and the HashSet
        // constructor then throws.
        List<String> numbers = mGson.fromJson(data, stringListType);
        Set<String> remoteNumbers = new HashSet<>(numbers);
        // Only the media key's presence counts; its value is ignored.
        MessagingNotificationPushModel pushModel = new MessagingNotificationPushModel(
                pushData.get("msgId"),
                remoteNumbers,
                pushData.get(FIELD_FROM_NUMBER),
                pushData.containsKey(FIELD_MEDIA),
                pushData.get(FIELD_DIRECTION),
                notification);

        // Set after construction, so the model also carries the category, the local number and the
        // raw payload.
        setPushBaseParameters(pushData, pushModel);
        setPushTimestamp(pushData.get(FIELD_TIMESTAMP), pushModel);
        return pushModel;
    }

    /**
     * Creates the model for the category. Limits get the info value, config changes get the type
     * value, the fax factory gets the whole map, and any other category gives null.
     */
    private BasePushMessageModel createOfficePushMessage(Map<String, String> pushData) {
        BasePushMessageModel pushModel;
        // A payload without "category" matches no case and falls through to the default.
        switch (String.valueOf(pushData.get("category"))) {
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
            default:
                pushModel = null;
                break;
        }
        return pushModel;
    }
}
