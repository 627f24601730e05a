/*
 * Extends ICommonPushManager with constant tag strings naming push categories. These range from
 * messaging with its limits, bulk and scheduled variants to chat, inbound fax and configuration
 * changes.
 */
package com.dortevik.android.asl.managers.interfaces;

public interface IPushManager extends ICommonPushManager {
    String TAG_MESSAGING = "messaging";
    String TAG_CHAT = "mattermost";
    String TAG_MESSAGING_LIMITS = "messaging-limits";
    String TAG_MESSAGING_BULK = "messaging-campaigns";
    String TAG_MESSAGING_SCHEDULED = "messaging-scheduled";
    String TAG_INBOUND_FAX = "inbound_fax";
    String TAG_CONFIG_CHANGE = "config_change";
}
