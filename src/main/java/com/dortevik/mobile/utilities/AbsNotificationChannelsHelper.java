/*
 * Builds notification channel and group ids by joining a fixed prefix with a postfix supplied by
 * the subclass. Every getter uses the same rule, so subclasses with different postfixes get
 * distinct ids for each channel kind.
 */
package com.dortevik.mobile.utilities;

public abstract class AbsNotificationChannelsHelper {
    private static final String NOTIFICATION_CHANNEL_ACTIVE_CALL_ID  = "notif_active_call_";
    /**
     * Active id for incoming calls; the v2 and v1 prefixes below are separate constants, so the
     * ids they produce never equal this one.
     */
    private static final String NOTIFICATION_CHANNEL_INCOMING_CALL_ID = "notif_incoming_call_v3_";
    private static final String NOTIFICATION_CHANNEL_CALL_ID_V2 = "notif_incoming_call_v2_";
    private static final String NOTIFICATION_CHANNEL_CALL_ID_V1 = "notif_incoming_call_";
    private static final String NOTIFICATION_CHANNEL_APP_EVENTS_ID = "notif_app_events_";
    private static final String NOTIFICATION_CHANNEL_GROUP_INCOMING_CALL_ID = "notif_incoming_call_group_";

    /**
     * Package-private, so only subclasses in this package can provide the postfix shared by every
     * id.
     */
    abstract String getPostfix();

    public String getActiveCallChannelId() {
        return NOTIFICATION_CHANNEL_ACTIVE_CALL_ID + getPostfix();
    }

    /**
     * Despite its name, returns the full v3 incoming-call id built the same way as the other ids.
     */
    public String getIncomingCallChannelIdPrefix() {
        return NOTIFICATION_CHANNEL_INCOMING_CALL_ID + getPostfix();
    }

    public String getCallChannelIdV2() {
        return NOTIFICATION_CHANNEL_CALL_ID_V2 + getPostfix();
    }

    public String getCallChannelIdV1() {
        return NOTIFICATION_CHANNEL_CALL_ID_V1 + getPostfix();
    }

    public String getAppEventChannelId() {
        return NOTIFICATION_CHANNEL_APP_EVENTS_ID + getPostfix();
    }

    public String getIncomingCallChannelGroupId() {
        return NOTIFICATION_CHANNEL_GROUP_INCOMING_CALL_ID + getPostfix();
    }
}
