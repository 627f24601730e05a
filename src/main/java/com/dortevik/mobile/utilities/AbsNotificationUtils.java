/*
 * Builds and posts the app's Android notifications: call alerts, logout notices, missed-call,
 * permission and restriction notices, voicemail and fax counters, and a persistent registration
 * status entry. Each show method fills a NotificationCompat builder or takes a built call
 * notification, sets a PendingIntent, and posts through showNotification under a fixed id. The
 * matching cancel method removes that id, so a repeated show replaces the earlier copy instead of
 * stacking. init should run before posting, because the builders here name the app-event channel
 * that createChannels registers. The logout, missed-call and voicemail methods also send their
 * message text to the logger manager.
 */
package com.dortevik.mobile.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.ui.login.main.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Instance state is limited to the channel helper and the channel setup; every other member is
 * static, and each show method and its cancel method agree only through the shared id constants
 * below.
 */
abstract class AbsNotificationUtils {
    /**
     * Implicit action fired when the registration status notification is tapped;
     * showApplicationStatusNotification limits it to this package.
     */
    public static final String ACTION_DIALER = "com.dortevik.office2.DIALER";

    /**
     * Separate ids for an ongoing call and an incoming call let hideIncomingCallNotification
     * remove the incoming alert while the active call's notification stays.
     */
    public static final int CALL_NOTIF_ID = 999;
    public static final int CALL_INCOMING_NOTIF_ID = 1000;

    private static final int UNREAD_FAX_ID = 1010;

    private static final int AUTO_LOGOUT_NOTIF_ID = 888;
    private static final int AUTO_LOGOUT_ERROR_NOTIF_ID = 889;

    /**
     * One creator shared by the static call method; it builds the Notification that
     * showCallNotification posts and returns.
     */
    private static final CallNotificationCreator callNotificationCreator = new CallNotificationCreator();

    /**
     * Each id below is the notification id and, except REGISTER_NOTIF_ID, also the PendingIntent
     * request code, so notifications aimed at the same activity keep separate PendingIntents with
     * their own extras.
     */
    private static final int MISSED_CALLS_PERM_ID = 555;
    private static final int MISSED_CALLS_RESTRICTIONS_ID = 333;
    private static final int MISSED_CALLS_ID = 777;
    private static final int UNREAD_VM_ID = 666;
    private static final int REGISTER_NOTIF_ID = 20;

    /**
     * One helper per instance; the static methods and the channel code read it through
     * NotificationUtils.getInstance() rather than this field.
     */
    private final NotificationChannelsHelper mNotificationChannelsHelper = new NotificationChannelsHelper();

    /**
     * Re-creating an existing channel id only updates its name and description, so importance,
     * vibration and sound set in createChannelsList do not change for users who already have the
     * channel.
     */
    public void init(Context context) {
        createChannels(context);
    }

    /**
     * bringHome selects the id: true posts under 1000 so hideIncomingCallNotification clears it,
     * and false posts under 999 for hideCallNotification.
     */
    public static Notification showCallNotification(Context context, String contactName,
                                                    String phoneNumber,
                                                    Bitmap icon,
                                                    Uri ringtoneUri,
                                                    long callRcTimestamp,
                                                    boolean isStartChronometer,
                                                    boolean bringHome,
                                                    boolean isDarkTheme) {
        Notification notification = callNotificationCreator.createCallNotification(context, contactName, phoneNumber, icon,
                ringtoneUri, callRcTimestamp, isStartChronometer, bringHome, isDarkTheme);
        showNotification(context, notification, bringHome ? CALL_INCOMING_NOTIF_ID : CALL_NOTIF_ID);
        return notification;
    }

    public static void hideIncomingCallNotification(Context context) {
        cancelNotification(context, CALL_INCOMING_NOTIF_ID);
    }

    public static void hideCallNotification(Context context) {
        cancelNotification(context, CALL_NOTIF_ID);
    }

    public static void showAutoLogoutNotification(final Context context) {
        showLoginTargetedNotification(context, context.getString(R.string.login_dlg_auto_logout_message),
                AUTO_LOGOUT_NOTIF_ID);
    }

    /**
     * Uses the same title as the auto-logout notice but its own id, so both can be visible
     * together and hideAutoLogoutNotification leaves this one in place.
     */
    public static void showLogoutInternalErrorNotification(final Context context) {
        showLoginTargetedNotification(context, context.getString(R.string.login_dlg_internal_error_logout_message),
                AUTO_LOGOUT_ERROR_NOTIF_ID);
    }

    /**
     * Tapping opens LoginActivity, and notifId doubles as the request code, so the auto-logout and
     * internal-error notices hold distinct PendingIntents. The message goes into a BigTextStyle so
     * long text can expand in full.
     */
    private static void showLoginTargetedNotification(final Context context, final String message,
                                                      final int notifId) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("is_auto_logout", false);
        intent.putExtra("is_launch", false);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifId, intent, 0);

        final String channelId = NotificationUtils.getInstance().getNotificationChannelsHelper().getAppEventChannelId();

        // PRIORITY_MAX matters only on devices without notification channels; elsewhere the
        // app-event channel's IMPORTANCE_HIGH decides how it alerts. Auto-cancel removes it once
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_ooma_unavailable)
                .setContentTitle(context.getString(R.string.login_dlg_auto_logout_title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);
        Notification notification = builder.build();

        showNotification(context, notification, notifId);

        // The logger manager is looked up by the name "logger" and receives the message, not the
        // title.
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventSystemLocalNotification(message);
    }

    /**
     * Clears only the auto-logout notice; the internal-error notice under 889 stays until
     * cancelled by its id or by cancelAllNotifications.
     */
    public static void hideAutoLogoutNotification(Context context) {
        cancelNotification(context, AUTO_LOGOUT_NOTIF_ID);
    }

    /**
     * Taps on the missed-call, permission, restriction, voicemail and fax notifications all go
     * through LoginActivity, with the real destination carried in the EXTRA_TARGET_INTENT extra; a
     * null target yields a plain LoginActivity launch. FLAG_UPDATE_CURRENT makes a later call with
     * the same id replace the extras of the existing PendingIntent, so the newest target wins.
     */
    public static PendingIntent getPendingIntentForStartingActivity(final Context context,
                                                                    final Intent targetIntent, int id) {
        Intent activityStarterIntent = new Intent(context, LoginActivity.class);
        activityStarterIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (targetIntent != null) {
            activityStarterIntent.putExtra("EXTRA_TARGET_INTENT", targetIntent);
        }
        return PendingIntent.getActivity(context, id, activityStarterIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showMissedCallsNotification(Context context, int count, String contactName) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_CALL_LOGS");
        intent.putExtra("close_navigation_drawer", true);
        PendingIntent pendingIntent = getPendingIntentForStartingActivity(context, intent,
                MISSED_CALLS_ID);

        final String notificationMessage;
        // Only a count of exactly 1 names the contact; any other count, including 0, uses the
        // count text. For example, count 3 formats the other string with 3, and contactName is
        // ignored.
        if (count == 1) {
            notificationMessage = String.format(context.getResources().
                    getString(R.string.notification_missed_calls_message_one), contactName);
        } else {
            notificationMessage = String.format(context.getResources().
                    getString(R.string.notification_missed_calls_message_other), count);
        }
        // The plural form is chosen from count by locale rules, but no format arguments are
        // passed, so the title carries no number of its own.
        final String notificationTitle = context.getResources().getQuantityString(R.plurals.notification_missed_calls_title, count);

        final String channelId = NotificationUtils.getInstance().getNotificationChannelsHelper().getAppEventChannelId();
        // setNumber carries the missed-call count, which launchers may show as a badge.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_call_missed_white_24dp)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setNumber(count);

        // Reposting under the same id replaces any earlier missed-calls notification, so the shown
        // count is whatever the latest call passed.
        showNotification(context, builder.build(), MISSED_CALLS_ID);

        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventSystemLocalNotification(notificationMessage);
    }

    /**
     * Opens HomeActivity's permission explanation through LoginActivity; unlike the missed-calls
     * notice, nothing is logged.
     */
    public static void showMissedCallsPermissionNotification(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.NEED_SHOW_PERMISSION_EXPLANATION");
        intent.putExtra("close_navigation_drawer", true);
        PendingIntent pendingIntent = getPendingIntentForStartingActivity(context, intent,
                MISSED_CALLS_PERM_ID);

        final String notificationMessage = context.getString(R.string.permissions_missed_call_explain);
        final String notificationTitle = context.getString(R.string.permissions_missed_call);

        final String channelId = NotificationUtils.getInstance().getNotificationChannelsHelper().getAppEventChannelId();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_call_missed_white_24dp)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        showNotification(context, builder.build(), MISSED_CALLS_PERM_ID);
    }

    /**
     * Same effect as cancelNotification(context, MISSED_CALLS_PERM_ID), written out directly.
     */
    public static void cancelMissedCallsPermissionNotification(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(MISSED_CALLS_PERM_ID);
    }

    /**
     * Targets the same call-log action as the missed-calls notice, but request code 333 keeps its
     * PendingIntent apart, so neither overwrites the other's extras.
     */
    public static void showMissedCallsRestrictionsNotification(Context context, int restrictionCount) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_CALL_LOGS");
        intent.putExtra("close_navigation_drawer", true);
        PendingIntent pendingIntent = getPendingIntentForStartingActivity(context, intent,
                MISSED_CALLS_RESTRICTIONS_ID);

        // restrictionCount is formatted into the explanation text; the title is a fixed string.
        final String notificationMessage = String.format(context.getResources().
                getString(R.string.missed_call_restrictions_explaination), restrictionCount);

        final String notificationTitle = context.getString(R.string.missed_call_restrictions);

        final String channelId = NotificationUtils.getInstance().getNotificationChannelsHelper().getAppEventChannelId();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_call_missed_white_24dp)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        showNotification(context, builder.build(), MISSED_CALLS_RESTRICTIONS_ID);
    }

    public static void cancelMissedCallsNotification(Context context) {
        cancelNotification(context, MISSED_CALLS_ID);
    }

    /**
     * The count selects the plural form, and both the count and contactName are passed as format
     * arguments, so each form can use either. BADGE_ICON_SMALL and setNumber give launchers the
     * unread count for their badge.
     */
    static void showUnreadVoicemailsNotification(Context context, int unreadVoicemailCount, String contactName) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_VOICEMAILS");
        intent.putExtra("close_navigation_drawer", true);
        PendingIntent pendingIntent = getPendingIntentForStartingActivity(context, intent, UNREAD_VM_ID);

        Resources resources = context.getResources();
        final String notificationMessage = resources.getQuantityString(R.plurals.notification_unheard_vm_message,
                unreadVoicemailCount, unreadVoicemailCount, contactName);
        final String notificationTitle = resources.getQuantityString(R.plurals.notification_unheard_vm_title,
                unreadVoicemailCount);

        final String channelId = NotificationUtils.getInstance().getNotificationChannelsHelper().getAppEventChannelId();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_voicemail_white_24dp)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setNumber(unreadVoicemailCount);

        showNotification(context, builder.build(), UNREAD_VM_ID);

        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventSystemLocalNotification(notificationMessage);
    }

    public static void cancelUnreadVoicemailsNotification(Context context) {
        cancelNotification(context, UNREAD_VM_ID);
    }

    /**
     * data must not be null, since its entries are iterated.
     */
    public static void showInboundFaxNotification(Context context, Map<String, String> data) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_INBOUND_FAX_ACTION");
        intent.putExtra("close_navigation_drawer", true);
        // Each push data entry becomes a string extra on the target intent, so the payload travels
        // inside EXTRA_TARGET_INTENT.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        PendingIntent pendingIntent = getPendingIntentForStartingActivity(context, intent, UNREAD_FAX_ID);
        Resources resources = context.getResources();
        final String notificationMessage = resources.getString(R.string.faxes_notification_new_text);
        final String notificationTitle = resources.getString(R.string.faxes_notification_new_title);

        final String channelId = NotificationUtils.getInstance().getNotificationChannelsHelper().getAppEventChannelId();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.faxes_ic_notification)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        // The badge number stays 1 however many faxes arrive; each new fax replaces the previous
        // notification under the same id.
        builder.setNumber(1);

        showNotification(context, builder.build(), UNREAD_FAX_ID);
    }

    public static void cancelInboundFaxNotification(Context context) {
        cancelNotification(context, UNREAD_FAX_ID);
    }

    /**
     * Clears only the voicemail and missed-call counters; the fax, permission and restriction
     * notifications remain.
     */
    public static void cancelCountersNotifications(Context context) {
        cancelNotification(context, UNREAD_VM_ID);
        cancelNotification(context, MISSED_CALLS_ID);
    }

    /**
     * Posts the persistent registration status entry. setOngoing together with FLAG_NO_CLEAR keeps
     * it from being swiped away or removed by clear-all. setOnlyAlertOnce lets repeated posts
     * under id 20 update it without alerting again, and the timestamp is reset to the current time
     * on each call.
     */
    public static void showApplicationStatusNotification(Context context) {
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_stat_notify_ooma);
        String title = context.getString(R.string.service_ticker_registered_title);
        String text = context.getString(R.string.service_ticker_registered_text);
        long when = System.currentTimeMillis();

        final String channelId = NotificationUtils.getInstance().getNotificationChannelsHelper().getAppEventChannelId();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_stat_notify_ooma);
        builder.setLargeIcon(largeIcon);
        builder.setTicker(text);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setWhen(when);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);

        // setPackage keeps the implicit ACTION_DIALER intent inside this app.
        Intent notificationIntent = new Intent(AbsNotificationUtils.ACTION_DIALER);
        notificationIntent.setPackage(context.getPackageName());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 is used, and FLAG_IMMUTABLE stops whoever fires the intent from altering
        // it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        ASLog.d("SIP_State: Registration notification " + REGISTER_NOTIF_ID);

        showNotification(context, notification, REGISTER_NOTIF_ID);

    }

    public static void cancelApplicationStatusNotification(Context context) {
        cancelNotification(context, REGISTER_NOTIF_ID);
    }

    public static void showNotification(Context context, Notification notification, int id) {
        NotificationManagerCompat.from(context).notify(id, notification);
    }

    /**
     * The tag and id together identify the notification, so only the tagged cancelNotification
     * with the same pair removes it.
     */
    public static void showNotification(Context context, Notification notification, int id, String tag) {
        NotificationManagerCompat.from(context).notify(tag, id, notification);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManagerCompat.from(context).cancel(id);
    }

    public static void cancelNotification(Context context, int id, String tag) {
        NotificationManagerCompat.from(context).cancel(tag, id);
    }

    /**
     * Removes every notification this app posted, including the ongoing status entry and the call
     * notifications.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManagerCompat.from(context).cancelAll();
    }

    /**
     * Channels are registered before the groups; running this again updates existing channels only
     * as described at init.
     */
    void createChannels(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannels(createChannelsList(context));
        mNotificationManager.createNotificationChannelGroups(createChannelGroupList(context));
    }

    /**
     * Besides building the list, this immediately deletes the two obsolete call channel ids, which
     * also removes them from the app's notification settings.
     */
    List<NotificationChannel> createChannelsList(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannelsHelper helper = NotificationUtils.getInstance().getNotificationChannelsHelper();

        //deleting obsolete call channels
        mNotificationManager.deleteNotificationChannel(helper.getCallChannelIdV1());
        mNotificationManager.deleteNotificationChannel(helper.getCallChannelIdV2());

        List<NotificationChannel> channelsList = new ArrayList<>();

        // The user-visible name of the channel.
        final String activeCallChannelName = context.getString(R.string.notification_channel_active_call_name);
        // The user-visible description of the channel.
        String activeCallChannelDescription = context.getString(R.string.notification_channel_call_desc);
        // Low importance makes the active-call notification post silently with no heads-up, and
        // lights and vibration are off; VISIBILITY_PUBLIC shows its full content on the lock
        // screen.
        NotificationChannel activeCallChannel = new NotificationChannel(helper.getActiveCallChannelId(),
                activeCallChannelName, NotificationManager.IMPORTANCE_LOW);
        // Configure the active call notification channel.
        activeCallChannel.setDescription(activeCallChannelDescription);
        activeCallChannel.enableLights(false);
        activeCallChannel.enableVibration(false);
        activeCallChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // The user-visible name of the channel.
        CharSequence appEventChannelName = context.getString(R.string.notification_channel_app_events_name);
        // The user-visible description of the channel.
        String appEventChannelDescription = context.getString(R.string.notification_channel_app_events_desc);
        // High importance allows heads-up display and sound for app events; vibration and launcher
        // badges are on, and lights are off.
        NotificationChannel appEventChannel = new NotificationChannel(helper.getAppEventChannelId(),
                appEventChannelName, NotificationManager.IMPORTANCE_HIGH);
        appEventChannel.setDescription(appEventChannelDescription);
        appEventChannel.enableLights(false);
        appEventChannel.enableVibration(true);
        appEventChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        appEventChannel.setShowBadge(true);
        // The default notification sound plays with instant-communication usage, so the system
        // treats these alerts like message sounds.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                .build();
        appEventChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                audioAttributes);

        channelsList.add(activeCallChannel);
        channelsList.add(appEventChannel);

        return channelsList;
    }

    /**
     * Builds a single group for incoming calls, named from resources.
     */
    private List<NotificationChannelGroup> createChannelGroupList(Context context) {
        final List<NotificationChannelGroup> channelGroups = new ArrayList<>();
        NotificationChannelsHelper helper = NotificationUtils.getInstance().getNotificationChannelsHelper();
        channelGroups.add(new NotificationChannelGroup(helper.getIncomingCallChannelGroupId(),
                context.getString(R.string.notification_channel_incoming_call_name)));

        return channelGroups;
    }

    /**
     * Returns this instance's helper; static code reaches it through
     * NotificationUtils.getInstance().
     */
    public NotificationChannelsHelper getNotificationChannelsHelper() {
        return mNotificationChannelsHelper;
    }
}
