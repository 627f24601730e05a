/*
 * Posts and cancels the app's own notifications: an incoming cellular call alert, a messaging
 * limit alert and a notice that the messaging number changed. Messaging notifications are passed
 * straight to one shared MessagingNotification instance. Each kind shown here has its own fixed
 * id, which is passed to the inherited showNotification and cancelNotification so that kind can be
 * cancelled on its own. The static methods reach the channel ids through the lazily created
 * singleton. createChannelsList adds a high-importance messages channel to the inherited channel
 * set.
 */
package com.dortevik.mobile.utilities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.NotificationIdentifier;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.NetworkConnectionHelper;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.ui.messaging.MessagingContactData;
import com.dortevik.mobile.utilities.messagingNotifications.IMessagingNotification;
import com.dortevik.mobile.utilities.messagingNotifications.MessagingNotification;
import com.dortevik.mobile.v2.call.CallActivity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class NotificationUtils extends AbsNotificationUtils {

    /**
     * In milliseconds. It sets the light's on and off periods in addAppearanceStyle and both
     * values of the cell call vibration pattern.
     */
    private static final int LIGHT_BLINKING_MS = 500;

    /**
     * Each id belongs to one notification kind, so cancelling by id removes only that kind.
     */
    private static final int CELL_CALL_ID = 440;
    private static final int DIDS_CHANGED_ID = 441;
    public static final int MESSAGES_ERROR_ID = 442;
    public static final int MESSAGES_OUT_ID = 443;
    public static final int MESSAGES_IN_ID = 444;
    public static final int MESSAGES_GROUP_ID = 445;
    private static final int MESSAGING_LIMIT_ID = 446;

    /**
     * At 30000 ms, the cell call notification is removed 30 seconds after it is posted, even if
     * the user never touches it.
     */
    private static final int CELL_NOTIFICATION_DELAY = 30000;
    private static NotificationUtils mInstance;
    /**
     * Shared by every messaging show and cancel call in this class.
     */
    private static final IMessagingNotification mMessagingNotification = new MessagingNotification();

    /**
     * Creates the instance on the first call and returns that same one on every later call. The
     * static methods use it to reach the channel helper.
     */
    public static NotificationUtils getInstance(){
        if(mInstance == null){
            mInstance = new NotificationUtils();
        }
        return mInstance;
    }

    /**
     * Passes every argument unchanged to the shared messaging handler, which decides how to render
     * the messages.
     */
    public static void showMessagesNotification(Context context, MessagingContactData messagingContactData,
                                                List<Message> messages, int mnc, IMessagingManager.MessagingNotificationType notificationType, String currentContactId) {
        mMessagingNotification.show(context, messagingContactData, messages, mnc, notificationType, currentContactId);
    }

    public static void cancelMessagingNotification(Context context, @Nullable List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> notifications, boolean isAll){
        // isAll selects cancelAll or cancel. The same list, which may be null, is passed on in
        // both cases.
        if(isAll)
            mMessagingNotification.cancelAll(context, notifications);
        else
            mMessagingNotification.cancel(context, notifications);
    }

    static void showIncomingCellCallNotification(final Context context, String from) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("close_navigation_drawer", true);
        // Using CELL_CALL_ID as the request code with FLAG_UPDATE_CURRENT means a later call
        // reuses the same PendingIntent and only refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, CELL_CALL_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Roaming changes the text suffix. It also decides whether a title and expandable text are
        // added below.
        boolean isInRoaming = NetworkConnectionHelper.isInRoaming(context);
        String text = from + " " + context.getString(isInRoaming ? R.string.cellular_incoming_notif_roaming : R.string.cellular_incoming_notif);
        Uri.Builder soundUri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).path(String.valueOf(R.raw.short_alert));
        // The pattern {500, 500} waits 500 ms and then vibrates for 500 ms. On Android 8.0 and
        // later, the active call channel's settings take the place of the builder's sound,
        // vibration and priority.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getInstance().getNotificationChannelsHelper().getActiveCallChannelId())
                .setSmallIcon(R.drawable.ic_call_24dp)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(new long[]{LIGHT_BLINKING_MS, LIGHT_BLINKING_MS})
                .setSound(soundUri.build());
        // The roaming text is longer, so a title and BigTextStyle let it expand instead of being
        // cut to one line.
        if(isInRoaming) {
            builder.setContentTitle(context.getString(R.string.cellular_incoming_notif_roaming_title));
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }

        showNotification(context, builder.build(), CELL_CALL_ID);

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelNotification(context, CELL_CALL_ID);
            }
        }, CELL_NOTIFICATION_DELAY);
        // Logs the notification text, including the roaming suffix when there is one, as a local
        // notification event.
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventSystemLocalNotification(text);
        // ratings_need_show is set to true only when call quality rating is enabled in the
        // configuration. Otherwise it is left unchanged.
        if (((IConfigurationManager) ServiceManager.getInstance().getManager("configuration")).getConfiguration().isCallRatingQualityEnabled()){
            IPreferenceManager prefManager = ((IPreferenceManager)ServiceManager.getInstance().getManager("preference"));
            prefManager.putBoolean("ratings_need_show", true);
        }
    }

    public static void cancelIncomingCellCallNotification(final Context context) {
        cancelNotification(context, CELL_CALL_ID);
    }

    /**
     * Posts on the app event channel with BigTextStyle so the whole limit message shows when
     * expanded. Tapping opens HomeActivity with the VIEW_MESSAGING action.
     */
    public static void showMessagingLimitNotificaion(final Context context, String message) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
        PendingIntent pendingIntent = getPendingIntentForStartingActivity(context, intent, MESSAGING_LIMIT_ID);
        String title = context.getString(R.string.messaging_limits_notification_title);

        // addAppearanceStyle sets sound, light and priority first, and the chained setters then
        // fill in the content.
        Notification notification = addAppearanceStyle(new NotificationCompat.Builder(context, getInstance().getNotificationChannelsHelper().getAppEventChannelId()))
                .setSmallIcon(R.drawable.ic_messaging_white_24dp)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        showNotification(context, notification, MESSAGING_LIMIT_ID);
    }

    /**
     * Shows both numbers in national format inside the dids_changed_notification string. Tapping
     * opens messaging with the navigation drawer closed.
     */
    public static void showDidsChangedNotification(Context context, String prevNumber, String currentNumber) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
        intent.putExtra("close_navigation_drawer", true);
        PendingIntent pendingIntent = getPendingIntentForStartingActivity(context, intent, DIDS_CHANGED_ID);

        Resources resources = context.getResources();
        String title = resources.getString(R.string.messaging_status_title);
        String text = resources.getString(R.string.dids_changed_notification,
                PhoneNumberFormatter.formatNumber(prevNumber, AbsPhoneNumberFormatter.NumberFormat.NATIONAL),
                PhoneNumberFormatter.formatNumber(currentNumber, AbsPhoneNumberFormatter.NumberFormat.NATIONAL));

        Notification notification = addAppearanceStyle(new NotificationCompat.Builder(context, getInstance().getNotificationChannelsHelper().getAppEventChannelId()))
                .setSmallIcon(R.drawable.ic_messaging_white_24dp)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        showNotification(context, notification, DIDS_CHANGED_ID);
    }

    public static void cancelDidChangedNotification(Context context) {
        cancelNotification(context, DIDS_CHANGED_ID);
    }

    /**
     * Adds the default notification sound, a magenta light blinking 500 ms on and 500 ms off, and
     * high priority to the given builder, then returns that same builder for chaining. On Android
     * 8.0 and later, the channel's settings replace these.
     */
    public static NotificationCompat.Builder addAppearanceStyle(NotificationCompat.Builder builder){
        return builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setLights(Color.MAGENTA, LIGHT_BLINKING_MS, LIGHT_BLINKING_MS)
            .setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    @Override
    List<NotificationChannel> createChannelsList(Context context){
        // Copies the inherited channels into a new list before appending, so the list from super
        // is not changed.
        List<NotificationChannel> notificationChannels = new ArrayList<>(super.createChannelsList(context));

        // NotificationChannel exists only from Android 8.0 (API 26). Once Android has created a
        // channel with this id, its importance, sound and vibration stay fixed, so changing them
        // here does not affect devices that already have it.
        NotificationChannel messagesChannel = new NotificationChannel(getInstance().getNotificationChannelsHelper().getMessagesChannelId(), context.getString(R.string.notification_channel_messages_name),
                NotificationManager.IMPORTANCE_HIGH);
        messagesChannel.setDescription(context.getString(R.string.notification_channel_messages_desc));
        messagesChannel.enableLights(true);
        messagesChannel.setLightColor(Color.MAGENTA);
        messagesChannel.enableVibration(true);
        messagesChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Sonification content with notification-event usage, which the channel's default
        // notification sound is played with.
        final AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .build();
        messagesChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributes);

        notificationChannels.add(messagesChannel);
        return notificationChannels;
    }

    public static Class<?> getCallScreenClass() {
        // The call screen of the ui.call package lives on as the v2 CallActivity, so it is the
        // screen whatever the NEW_CALL_SCREEN_UI flag says.
        return CallActivity.class;
    }
}
