package com.dortevik.mobile.utilities

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationActivity

/**
 * This class contains logic for creations of call notifications.
 */
class CallNotificationCreator {

    /**
     * Distinct request codes keep each PendingIntent apart from the others the system may already
     * hold.
     */
    companion object {
        private const val LOG_TAG = "CallNotificationCreator:"
        private const val REQUEST_CODE_INCOMING_CALL = 0
        private const val REQUEST_CODE_ACTIVE_CALL = 1
        private const val REQUEST_CODE_ACCEPT_CALL = 2
        private const val REQUEST_CODE_END_CALL = 3

        /**
         * Channel type keys are this prefix plus an index, e.g. "channel_type_3"; each key stores
         * the ringtone URI string of its channel.
         */
        private const val PREFERENCE_KEY_CHANNEL_TYPE = "channel_type_"

        /**
         * Holds the highest channel type index issued so far, so valid indexes run from 1 up to
         * this value.
         */
        private const val PREFERENCE_KEY_CHANNELS_SIZE = "incoming_call_channels"

        /**
         * Read back when no incoming call channel has been generated yet.
         */
        private const val PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE = -1

        /**
         * Indexes start at 1, so the first generated type is "channel_type_1".
         */
        private const val PREFERENCE_FIRST_VALUE_CHANNEL_TYPE = 1
    }

    private val notificationChannelsHelper: NotificationChannelsHelper =
        NotificationUtils.getInstance().notificationChannelsHelper

    private fun getPreferencesManager(): PreferencesManager {
        val manager = ServiceManager.getInstance().getManager("preference")
        return manager as PreferencesManager
    }

    /**
     * Creates call notification.
     *
     * @param context The context.
     * @param name The name.
     * @param state The state call.
     * @param bitmap The picture bitmap.
     * @param soundUri The ringtone uri.
     * @param durationBase The durationBase.
     * @param isStartChronometer The isStartChronometer flag that define should chronometer start (true) or stop.
     * @param isNewIncomingCall The isNewIncomingCall flag define is it a new (incoming) call or not.
     *
     * @return [Notification]
     */
    fun createCallNotification(
        context: Context,
        name: String?,
        state: String?,
        bitmap: Bitmap?,
        soundUri: Uri?,
        durationBase: Long,
        isStartChronometer: Boolean,
        isNewIncomingCall: Boolean,
        isMultiline: Boolean
    ): Notification {
        ASLog.d("$LOG_TAG createCallNotification: soundUri = $soundUri, isNewIncomingCall = $isNewIncomingCall, isMultiline = $isMultiline")

        // Only the incoming layout has accept buttons; the active call layout offers just the end
        // button.
        val contentView = if (isNewIncomingCall) {
            createIncomingCallViews(
                context,
                name,
                state,
                bitmap,
                durationBase,
                isStartChronometer,
                isMultiline
            )
        } else {
            createActiveCallNotificationViews(
                context,
                name,
                state,
                bitmap,
                durationBase,
                isStartChronometer
            )
        }
        val pendingIntent = createContentNotificationIntent(context, isNewIncomingCall)
        val channelId = getNotificationChannel(
            context,
            isNewIncomingCall,
            soundUri
        )

        // Ongoing, and not auto-cancelled, so the call notification neither swipes away nor
        // disappears when tapped.
        val builder = NotificationCompat.Builder(context, channelId).apply {
            setOngoing(true)
            setAutoCancel(false)
            // Priority applies only below Android 8; from then on the channel's importance
            // decides.
            priority = NotificationCompat.PRIORITY_MAX
            setContentIntent(pendingIntent)
            setSmallIcon(R.drawable.ic_call_24dp)
            setStyle(NotificationCompat.DecoratedCustomViewStyle())
            setCustomContentView(contentView)
        }

        builder.setContentTitle(name)
        builder.setContentText(state)
        if (isNewIncomingCall) {
            builder.setCategory(Notification.CATEGORY_CALL)
            // Lets the system bring up the incoming call screen directly when it sees fit.
            builder.setFullScreenIntent(pendingIntent, true)
        }

        // These flags are applied to the built notification, so they must come after build().
        val callNotification = builder.build()
        if (isNewIncomingCall) {
            // Insistent makes the ringtone repeat until the notification is cancelled or the shade
            // is opened; active calls never get it.
            callNotification.flags = callNotification.flags or Notification.FLAG_INSISTENT
        }
        // Keeps the notification through "clear all" in every call state.
        callNotification.flags = callNotification.flags or Notification.FLAG_NO_CLEAR
        return callNotification
    }

    /**
     * Creates [RemoteViews] for incoming call. This [RemoteViews] differs from active call
     * views with 'Accept' button.
     *
     * @param context The context.
     * @param name The name.
     * @param state The state.
     * @param pictureBitmap The pictureBitmap.
     * @param durationBase The durationBase.
     * @param isStartChronometer The isStartChronometer flag.
     * @param isMultiline The isMultiline flags define should two buttons be shown.
     *
     * @return [RemoteViews]
     */
    private fun createIncomingCallViews(
        context: Context,
        name: String?,
        state: String?,
        pictureBitmap: Bitmap?,
        durationBase: Long,
        isStartChronometer: Boolean,
        isMultiline: Boolean
    ): RemoteViews {
        val contentView = createNotificationViewsInternal(
            context,
            name,
            state,
            pictureBitmap,
            durationBase,
            isStartChronometer,
            R.layout.layout_notification_incoming_call,
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_DECLINE_INCOMING_BTN"
        )

        // Exactly one accept button is visible: accept-and-hold when isMultiline, plain accept
        // otherwise.
        contentView.setViewVisibility(
            R.id.accept_call,
            if (isMultiline) {
                View.GONE
            } else {
                View.VISIBLE
            }
        )
        contentView.setViewVisibility(
            R.id.accept_and_hold_call,
            if (isMultiline) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
        // The accept broadcast is attached only to the button made visible above; both send the
        // same action.
        contentView.setOnClickPendingIntent(
            if (isMultiline) {
                R.id.accept_and_hold_call
            } else {
                R.id.accept_call
            },
            PendingIntent.getBroadcast(
                context,
                REQUEST_CODE_ACCEPT_CALL,
                Intent("com.dortevik.office2.ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN"),
                0
            )
        )
        return contentView
    }

    /**
     * Creates [RemoteViews] for active call. Call may be outgoing (locally initiated) call or
     * incoming (already answered) call.
     *
     * @param context The context.
     * @param name The name.
     * @param state The state.
     * @param pictureBitmap The pictureBitmap.
     * @param durationBase The durationBase.
     * @param isStartChronometer The isStartChronometer flag.
     *
     * @return [RemoteViews]
     */
    private fun createActiveCallNotificationViews(
        context: Context,
        name: String?,
        state: String?,
        pictureBitmap: Bitmap?,
        durationBase: Long,
        isStartChronometer: Boolean
    ): RemoteViews {
        return createNotificationViewsInternal(
            context,
            name,
            state,
            pictureBitmap,
            durationBase,
            isStartChronometer,
            R.layout.layout_notification,
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_END_ACTIVE_BTN"
        )
    }

    /**
     * Creates internal [RemoteViews].
     *
     * @param context The context.
     * @param name The name.
     * @param state The state call.
     * @param pictureBitmap The pictureBitmap.
     * @param durationBase The durationBase.
     * @param isStartChronometer The isStartChronometer flag.
     * @param layout The notification layout.
     * @param endCallAction The 'end call' action.
     *
     * @return [RemoteViews]
     */
    private fun createNotificationViewsInternal(
        context: Context,
        name: String?,
        state: String?,
        pictureBitmap: Bitmap?,
        durationBase: Long,
        isStartChronometer: Boolean,
        layout: Int,
        endCallAction: String
    ): RemoteViews {
        // Every layout passed here must contain name, state, notif_chronometer, image and
        // end_call, since each id is set below.
        val contentView = RemoteViews(context.packageName, layout)
        contentView.setTextViewText(R.id.name, name)
        contentView.setTextViewText(R.id.state, state)
        // The chronometer is hidden whenever it isn't running.
        contentView.setViewVisibility(
            R.id.notif_chronometer,
            if (isStartChronometer) View.VISIBLE else View.GONE
        )

        val chronometerFormat = context.getString(R.string.notif_chronometer_format)
        // durationBase is the elapsedRealtime() moment the timer reads zero, e.g.
        // elapsedRealtime() - 65000 shows 65 seconds elapsed.
        contentView.setChronometer(
            R.id.notif_chronometer,
            durationBase,
            chronometerFormat,
            isStartChronometer
        )
        contentView.setImageViewBitmap(R.id.image, pictureBitmap)

        // Incoming decline and active end share this request code; their different actions keep
        // the two intents distinct.
        val endClickPendingIntent = PendingIntent.getBroadcast(
            context,
            REQUEST_CODE_END_CALL,
            Intent(endCallAction),
            0
        )
        contentView.setOnClickPendingIntent(R.id.end_call, endClickPendingIntent)
        return contentView
    }

    /**
     * Creates call notification intent.
     *
     * @param context The context.
     *
     * @return [PendingIntent]
     */
    private fun createContentNotificationIntent(
        context: Context,
        isNewIncomingCall: Boolean
    ): PendingIntent {
        val requestCode = getContentRequestCode(isNewIncomingCall)
        // NEW_TASK is required to start an activity from outside one; SINGLE_TOP reuses the screen
        // if it is already on top.
        val notificationIntent = Intent(context, getContentScreenClass(isNewIncomingCall)).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        return PendingIntent.getActivity(context, requestCode, notificationIntent, 0)
    }

    private fun getContentScreenClass(isNewIncomingCall: Boolean): Class<*> {
        return if (isNewIncomingCall) {
            IncomingCallNotificationActivity::class.java
        } else {
            NotificationUtils.getCallScreenClass()
        }
    }

    /**
     * Return notification channel according to the given data.
     *
     * @param context The context.
     * @param isNewIncomingCall The is new incoming call flag.
     * @param soundUri The sound uri.
     *
     * @return The channel id.
     */
    private fun getNotificationChannel(
        context: Context,
        isNewIncomingCall: Boolean,
        soundUri: Uri?
    ): String {
        return if (isNewIncomingCall) {
            prepareIncomingCallChannel(context, soundUri)
        } else {
            notificationChannelsHelper.activeCallChannelId
        }
    }

    /**
     * Prepare incoming call notification channel according to the given sound uri.
     *
     * @param context The context.
     * @param soundUri The sound uri.
     *
     * @return The channel id.
     */
    private fun prepareIncomingCallChannel(
        context: Context,
        soundUri: Uri?
    ): String {
        ASLog.d("$LOG_TAG prepareIncomingCallChannel: soundUri = $soundUri")

        // A null sound falls back to the default ringtone, so the channel always has a sound URI.
        val ringtoneUri: Uri = if (soundUri != null) {
            ASLog.d("$LOG_TAG prepareIncomingCallChannel: soundUri != null, use it")
            soundUri
        } else {
            ASLog.d("$LOG_TAG prepareIncomingCallChannel: soundUri == null, use default ringtone")
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        }

        // A channel's sound can't be changed once created, so each distinct ringtone URI gets its
        // own channel, reused when the same URI returns.
        val existingChannelType = getExistingChannelTypeByRingtone(ringtoneUri)
        ASLog.d("$LOG_TAG prepareIncomingCallChannel: existingChannelType = $existingChannelType")

        val channelId = if (existingChannelType == null) {
            ASLog.d("$LOG_TAG prepareIncomingCallChannel: existingChannelType == null, create new channel.")
            createNewIncomingCallChannel(
                context = context,
                soundUri = ringtoneUri
            )
        } else {
            ASLog.d("$LOG_TAG prepareIncomingCallChannel: existingChannelType != null, return existing channel id.")
            getIncomingCallChannelId(existingChannelType)
        }
        ASLog.d("$LOG_TAG prepareIncomingCallChannel: return channelId = $channelId")
        return channelId
    }

    /**
     * Creates new incoming call notification channel
     *
     * @param soundUri The sound uri.
     *
     * @return newChannelId The channel id.
     */
    private fun createNewIncomingCallChannel(
        context: Context,
        soundUri: Uri
    ): String {
        ASLog.d("$LOG_TAG createNewIncomingCallChannel: ringtoneUri = $soundUri")
        val newCallChannelId = generateNewIncomingCallChannelId(soundUri)
        ASLog.d("$LOG_TAG createNewIncomingCallChannel: newCallChannelId = $newCallChannelId")
        val ringtone = RingtoneManager.getRingtone(context, soundUri)
        // getRingtone can return null; the title is then empty.
        val ringtoneTitle = ringtone?.getTitle(context) ?: ""

        // The ringtone title is appended so channels with different sounds can be told apart in
        // system settings.
        val channelName = context.getString(R.string.notification_channel_incoming_call_name) +
            " " +
            ringtoneTitle
        val channelDescription = context.getString(R.string.notification_channel_incoming_call_desc) +
            " " +
            ringtoneTitle

        val channel = NotificationChannel(
            newCallChannelId,
            channelName,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = channelDescription
            enableLights(false)
            enableVibration(true)
            // Starts immediately, then alternates 1000 ms vibrating and 1000 ms pause.
            vibrationPattern = longArrayOf(0, 1000, 1000)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            group = notificationChannelsHelper.incomingCallChannelGroupId
        }

        // Ringtone usage makes the sound follow the ring volume rather than the notification
        // volume.
        channel.setSound(
            soundUri,
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build()
        )
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        return newCallChannelId
    }

    /**
     * Return incoming call channel id according to the given channel type.
     *
     * @param channelType The channel type.
     * @return The channel id.
     */
    private fun getIncomingCallChannelId(channelType: String): String {
        // E.g. type "channel_type_3" gives "<prefix>_channel_type_3".
        return "${notificationChannelsHelper.incomingCallChannelIdPrefix}_$channelType"
    }

    /**
     * Return incoming call channel type according to the given index.
     *
     * @param index The channel type index.
     * @return The channel type.
     */
    private fun getIncomingCallChannelType(index: Int): String {
        return "$PREFERENCE_KEY_CHANNEL_TYPE$index"
    }

    /**
     * Generate new incoming call notification channel id.
     *
     * @param soundUri The sound uri.
     * @return The new channel id.
     */
    private fun generateNewIncomingCallChannelId(soundUri: Uri): String {
        // Example: a stored value of 2 yields index 3, key "channel_type_3" and its channel id.
        var typeIndex = getPreferencesManager().getInteger(
            PREFERENCE_KEY_CHANNELS_SIZE,
            PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE
        )
        typeIndex = if (typeIndex == PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE) {
            PREFERENCE_FIRST_VALUE_CHANNEL_TYPE
        } else {
            typeIndex + 1
        }

        // The new index is stored before the channel exists, so the next call starts from it.
        getPreferencesManager().putInteger(PREFERENCE_KEY_CHANNELS_SIZE, typeIndex)
        val newChannelType = getIncomingCallChannelType(typeIndex)
        val ringtone = soundUri.toString()
        getPreferencesManager().putString(newChannelType, ringtone)
        val newChannelId = getIncomingCallChannelId(newChannelType)
        ASLog.d("$LOG_TAG generateNewIncomingCallChannelId: " +
                "newChannelType = $newChannelType, " +
                "channelId = $newChannelId, " +
                "sound = $ringtone")
        return newChannelId
    }

    /**
     * Search for existing incoming call channel by ringtone.
     *
     * @param soundUri The sound uri.
     * @return The existing channel type or null if channel wasn't found.
     */
    private fun getExistingChannelTypeByRingtone(soundUri: Uri): String? {
        val soundUriString = soundUri.toString()
        ASLog.d("$LOG_TAG getExistingChannelTypeByRingtone: soundUriString = $soundUriString")

        val channelTypesSize = getPreferencesManager().getInteger(
            PREFERENCE_KEY_CHANNELS_SIZE,
            PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE
        )
        ASLog.d("$LOG_TAG getExistingChannelTypeByRingtone: channelTypesSize = $channelTypesSize")

        // Scans 1..size inclusive and returns the first match, so the lowest index wins when a URI
        // was stored twice.
        return if (channelTypesSize > PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE) {
            for (i in PREFERENCE_FIRST_VALUE_CHANNEL_TYPE..channelTypesSize) {
                val typeKey = getIncomingCallChannelType(i)
                val typeValue = getPreferencesManager().getString(typeKey, "")
                ASLog.d("$LOG_TAG getExistingChannelTypeByRingtone: " +
                        "check for typeKey = $typeKey, typeValue = $typeValue")
                // Matches on the exact URI string; two different strings for one sound count as
                // different channels.
                if (soundUriString == typeValue) {
                    ASLog.d("$LOG_TAG getExistingChannelTypeByRingtone: " +
                            "equals typeKey = $typeKey, typeValue = $typeValue")
                    return typeKey
                }
            }
            null
        } else {
            null
        }
    }

    /**
     * Return content request code according to the given new incoming call flag.
     *
     * @param isNewIncomingCall The is new incoming call flag.
     * @return The content request code.
     */
    private fun getContentRequestCode(isNewIncomingCall: Boolean): Int {
        // Incoming and active content intents target different screens and use separate request
        // codes.
        return if (!isNewIncomingCall) {
            REQUEST_CODE_ACTIVE_CALL
        } else {
            REQUEST_CODE_INCOMING_CALL
        }
    }
}
