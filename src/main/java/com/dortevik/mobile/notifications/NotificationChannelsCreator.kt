/*
 * Creates Android notification channels and looks them up by notification type and sound. An app
 * can't change a channel's sound once the channel exists, so each distinct sound for a type gets
 * its own channel. Preferences keep the mapping: a per-type count key holds the highest index
 * used, and each indexed type key holds the sound URI string its channel was made with.
 * createChannels must run first. It removes older channel ids, creates the groups, then builds one
 * default channel per type and keeps that id in memory. getChannelId later reuses a matching
 * channel or creates a new one, and falls back to the default if that fails.
 */
package com.dortevik.mobile.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import com.dortevik.android.asl.chat.isChatsAvailable
import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.AppConfigStore
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsConstants.Channels.NotificationType
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.utilities.soundTitle

/**
 * Shared by the whole process. The sound-to-channel mapping is kept in preferences and survives
 * restarts, while defaultChannels lives only in memory.
 */
object NotificationChannelsCreator {

    private const val LOG_TAG: String = "NotificationChannelsCreator:"

    // The channel keys declarations start

    private const val PREFERENCE_KEY_INCOMING_CALL_CHANNELS_SIZE = "incoming_call_channels"
    /**
     * These strings are persisted preference keys and prefixes. Changing any of them makes the
     * stored mappings unreachable, so new channels would be created beside the old ones.
     */
    private const val PREFERENCE_KEY_INCOMING_CALL_CHANNEL_TYPE_PREFIX = "channel_type_"

    private const val PREFERENCE_KEY_APP_EVENTS_CHANNELS_SIZE = "app_events_channels_size"
    private const val PREFERENCE_KEY_APP_EVENTS_CHANNEL_TYPE_PREFIX = "app_events_channel_type_"

    private const val PREFERENCE_KEY_MESSAGES_CHANNELS_SIZE = "messages_channels_size"
    private const val PREFERENCE_KEY_MESSAGES_CHANNEL_TYPE_PREFIX = "messages_channel_type_"

    private const val PREFERENCE_KEY_CHAT_CHANNELS_SIZE = "chat_channels_size"
    private const val PREFERENCE_KEY_CHAT_CHANNEL_TYPE_PREFIX = "chat_channel_type_"

    /**
     * Stored and compared in place of a null sound URI, so a silent channel can be matched again
     * like any other sound.
     */
    private const val NONE_SOUND: String = "NONE"

    /**
     * Indexes of channel type keys start here, so the first channel of a type uses a key ending in
     * 1.
     */
    private const val PREFERENCE_FIRST_VALUE_CHANNEL_TYPE = 1
    /**
     * Returned by getInteger when the count key is absent, meaning no channel of that type has
     * been saved yet.
     */
    private const val PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE = -1

    // The channel keys declarations end

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    /**
     * Looked up from ServiceManager on every access rather than cached.
     */
    private val preferencesManager: PreferencesManager
        get() = serviceManager.getManager("preference") as PreferencesManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    /**
     * Built once when the object is first initialized, so isChatsAvailable is read only then. A
     * later change in chat availability won't add CHAT to the default channels.
     */
    private val appChannelsTypeList = buildList {
        add(NotificationType.INCOMING_CALL)
        add(NotificationType.ACTIVE_CALL)
        add(NotificationType.APP_EVENT)
        add(NotificationType.MESSAGES)
        if (isChatsAvailable()) {
            add(NotificationType.CHAT)
        }
    }

    /**
     * Maps each type to its default channel id. createDefaultChannelByType fills it and
     * getChannelId reads it as a fallback. It stays empty until createChannels has run in this
     * process.
     */
    private val defaultChannels : MutableMap<NotificationType, String> = mutableMapOf()

    /**
     * Holds everything saveNewChannelId persists once the system has accepted the new channel.
     * channelsSize is the new index that becomes the stored count, and channelType is both the
     * preference key and the suffix of channelId.
     */
    data class GeneratedChannelIdData(
        val channelId: String,
        val channelsSizeKey: String,
        val channelsSize: Int,
        val channelType: String,
        val soundUriString: String
    )

    /**
     * Order matters here. Old ids are removed first, and groups are created before the default
     * channels, which name those group ids.
     */
    fun createChannels(context: Context) {
        deleteDeprecatedChannels(context)
        createChannelGroups(context)
        createDefaultChannels(context)
    }

    @JvmStatic
    fun getActiveCallChannelId() = NotificationsConstants.Channels.activeCallChannelId

    /**
     * Public entry point. ACTIVE_CALL always maps to the fixed id. Other types resolve a sound
     * (the given one, or the configured ringtone or notification sound) and get a channel for it
     * through prepareChannel. A null result falls back to the default channel, so this returns
     * null only when both fail.
     */
    @JvmStatic
    fun getChannelId(
        context: Context,
        notificationType: NotificationType,
        soundUri: Uri? = null,
    ): String? {
        ASLog.d("$LOG_TAG getChannelId: notificationType = $notificationType, soundUri = $soundUri")
        var chanelId: String? = when (notificationType) {
            NotificationType.ACTIVE_CALL -> {
                getActiveCallChannelId()
            }

            NotificationType.INCOMING_CALL -> {
                // Incoming calls use the ringtone sound and ringtone title lookup. The other types
                // below use the notification sound.
                val ringtoneSoundUri = soundUri ?: AppConfigStore.ringtoneSoundUri
                prepareChannel(
                    context,
                    notificationType,
                    ringtoneSoundUri,
                    ringtoneSoundUri.soundTitle(context, RingtoneManager.TYPE_RINGTONE)
                )
            }

            NotificationType.APP_EVENT,
            NotificationType.MESSAGES,
            NotificationType.CHAT -> {
                val notificationSoundUri = soundUri ?: AppConfigStore.notificationSoundUri
                prepareChannel(
                    context,
                    notificationType,
                    notificationSoundUri,
                    notificationSoundUri.soundTitle(context, RingtoneManager.TYPE_NOTIFICATION)
                )
            }
        }

        // Reached when prepareChannel could not find or create a channel. The default from
        // defaultChannels is used if createChannels produced one; otherwise null is returned, and
        // the log says so.
        if (chanelId == null) {
            val defaultNotificationChannelId: String? = defaultChannels[notificationType]
            val message = "Failed to create notification channel for notification type $notificationType, " +
                    if (defaultNotificationChannelId == null) {
                        "default channel does not exist"
                    } else {
                        "use default channel"
                    }
            loggerManager.logCSLEventRuntimeWarning(message)
            ASLog.e("$LOG_TAG getChannelId: $message")
            chanelId = defaultNotificationChannelId
        }
        ASLog.d("$LOG_TAG getChannelId: notificationType = $notificationType, soundUri = $soundUri, return channelId = $chanelId")

        return chanelId
    }

    /**
     * A failed group is only logged and the remaining groups are still attempted.
     */
    private fun createChannelGroups(context: Context) {
        val channelGroups = createChannelGroupList(context)
        channelGroups.forEach { channelGroup ->
            val isSuccessful: Boolean = context.createNotificationChannelGroup(channelGroup)
            if (!isSuccessful) {
                val errorMessage = "Failed to create channel group ${channelGroup.id}"
                loggerManager.logCSLEventRuntimeWarning(errorMessage)
                ASLog.e("$LOG_TAG createChannelGroups: $errorMessage")
            }
        }
    }

    /**
     * Each type is handled on its own, and a failure for one does not stop the rest.
     */
    private fun createDefaultChannels(context: Context) {
        appChannelsTypeList.forEach { createDefaultChannelByType(context, it) }
    }

    /**
     * The chat group is added only when chats are available. That check runs on every call, unlike
     * appChannelsTypeList, which is fixed at initialization.
     */
    private fun createChannelGroupList(context: Context): List<NotificationChannelGroup> {
        val channelGroups = mutableListOf<NotificationChannelGroup>()

        channelGroups.add(
            NotificationChannelGroup(
                NotificationsConstants.Channels.incomingCallChannelGroupId,
                context.getString(R.string.NotificationChannelIncomingCallName)
            )
        )
        channelGroups.add(
            NotificationChannelGroup(
                NotificationsConstants.Channels.appEventsChannelGroupId,
                context.getString(R.string.NotificationChannelAppEventsName)
            )
        )
        channelGroups.add(
            NotificationChannelGroup(
                NotificationsConstants.Channels.messagesChannelGroupId,
                context.getString(R.string.NotificationChannelMessagesName)
            )
        )
        if (isChatsAvailable()) {
            channelGroups.add(
                NotificationChannelGroup(
                    NotificationsConstants.Channels.chatChannelGroupId,
                    context.getString(R.string.NotificationChannelChatMessagesName)
                )
            )
        }

        return channelGroups
    }

    /**
     * Reuses the channel already recorded for this type and sound if there is one; otherwise it
     * creates and records a new one. Calling it twice with the same URI therefore yields the same
     * id, and only the first call creates a channel.
     */
    private fun prepareChannel(
        context: Context,
        notificationType: NotificationType,
        soundUri: Uri?,
        soundName: String?
    ): String? {
        ASLog.d("$LOG_TAG prepareChannel: notificationType = $notificationType, soundUri = $soundUri, soundName = $soundName")
        val existingChannelType: String? = getExistingChannelType(
            notificationType, soundUri
        )
        ASLog.d("$LOG_TAG prepareChannel: existingChannelType = $existingChannelType")
        val chanelId: String? = if (existingChannelType == null) {
            ASLog.d("$LOG_TAG prepareChannel: existingChannelType == null, create new channel.")
            createNewChannel(context, notificationType, soundUri, soundName)
        } else {
            ASLog.d("$LOG_TAG prepareChannel: existingChannelType != null, return existing channel id.")
            // The stored type key is turned back into the id it was created with, without checking
            // that the system still has that channel.
            getChannelId(notificationType, existingChannelType)
        }

        ASLog.d("$LOG_TAG prepareChannel: return channelId = $chanelId")

        return chanelId
    }

    /**
     * Allocates the next index, builds the channel, and persists the mapping only if the system
     * accepted it. Returns null for ACTIVE_CALL, because no count key exists for it, and null when
     * creation fails.
     */
    private fun createNewChannel(
        context: Context,
        notificationType: NotificationType,
        soundUri: Uri?,
        soundName: String?
    ): String? {
        ASLog.d("$LOG_TAG createNewChannel: notificationType = $notificationType, soundUri = $soundUri, soundName = $soundName")

        val channelIdData: GeneratedChannelIdData? = generateNewChannelId(notificationType, soundUri)

        channelIdData ?: return null

        val newChannelId: String = channelIdData.channelId
        ASLog.d("$LOG_TAG createNewChannel: newChannelId = $newChannelId")

        // The channel label prefers the given name. Otherwise it uses the ringtone title for the
        // URI, and finally an empty string, which getNotificationChannelName then replaces with
        // the group name.
        val preparedSoundName: String = soundName.takeIf { !it.isNullOrBlank() }
            ?: RingtoneManager.getRingtone(context, soundUri)?.getTitle(context) ?: ""

        val notificationChannel = createNewChannelByTypeAndSound(context, notificationType, newChannelId, soundUri, preparedSoundName)
        val isSuccessful: Boolean = context.createNotificationChannel(notificationChannel)

        // Because preferences are written only on success, the count is not advanced after a
        // failure, and the next attempt reuses the same index.
        val result = if (isSuccessful) {
            ASLog.d("$LOG_TAG createNewChannel: Created new channel, newChannelId = $newChannelId")
            saveNewChannelId(channelIdData)
            newChannelId
        } else {
            ASLog.e("$LOG_TAG createNewChannel: Failed to create a new channel for channelId = $newChannelId")
            null
        }

        return result
    }

    /**
     * The ACTIVE_CALL arm ignores channelId and builds the fixed active-call channel. Callers
     * reach this only with an id from generateNewChannelId, which returns null for ACTIVE_CALL
     * first.
     */
    private fun createNewChannelByTypeAndSound(
        context: Context,
        notificationType: NotificationType,
        channelId: String,
        soundUri: Uri?,
        soundName: String?
    ): NotificationChannel {

        return when (notificationType) {
            NotificationType.ACTIVE_CALL -> {
                createActiveCallChannel(context)
            }
            NotificationType.INCOMING_CALL -> {
                createIncomingCallChannel(context, channelId, soundUri, soundName)
            }
            NotificationType.APP_EVENT -> {
                createAppEventsChannel(context, channelId, soundUri, soundName)
            }
            NotificationType.MESSAGES -> {
                createMessageChannel(context, channelId, soundUri, soundName)
            }
            NotificationType.CHAT -> {
                createChatChannel(context, channelId, soundUri, soundName)
            }
        }
    }

    /**
     * Ensures one default channel per type and records its id in defaultChannels, or logs a
     * warning when none can be had.
     */
    private fun createDefaultChannelByType(context: Context, notificationType: NotificationType) {
        ASLog.d("$LOG_TAG createDefaultChannelByType: notificationType = $notificationType")
        val resultChanelId: String? = when (notificationType) {
            NotificationType.ACTIVE_CALL -> {
                // Short-circuit: the active-call channel is created only when it does not already
                // exist, and in either case the fixed id is the result.
                if (context.isNotificationChannelExist(NotificationsConstants.Channels.activeCallChannelId) ||
                    context.createNotificationChannel(createActiveCallChannel(context))
                ) {
                    NotificationsConstants.Channels.activeCallChannelId
                } else {
                    null
                }
            }

            NotificationType.INCOMING_CALL,
            NotificationType.APP_EVENT,
            NotificationType.MESSAGES,
            NotificationType.CHAT -> {
                // Default sounds come from the system: INCOMING_CALL gets the default ringtone URI
                // and the other types get the default notification URI.
                val soundUri = when (notificationType) {
                    NotificationType.MESSAGES,
                    NotificationType.APP_EVENT ->
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    NotificationType.CHAT ->
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    NotificationType.ACTIVE_CALL,
                    NotificationType.INCOMING_CALL ->
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                }
                // Going through prepareChannel means a default channel already recorded for this
                // URI is reused, not created again, on later launches.
                prepareChannel(
                    context,
                    notificationType,
                    soundUri,
                    if (notificationType == NotificationType.INCOMING_CALL) {
                        context.getStringWithAppName(R.string.NotificationChannelDefaultIncomingCallRingtoneName)
                    } else {
                        null
                    }
                )
            }
        }

        if (resultChanelId != null) {
            defaultChannels[notificationType] = resultChanelId
            ASLog.d("$LOG_TAG createDefaultChannelByType: Created default channel for notificationType = $notificationType, " +
                    "notificationId = $resultChanelId, defaultChannels = $defaultChannels")
        } else {
            val errorMessage = "Failed to create default channel for notification type $notificationType"
            loggerManager.logCSLEventRuntimeWarning(errorMessage)
            ASLog.e("$LOG_TAG createDefaultChannelByType: $errorMessage")
        }
    }

    /**
     * Computes, without saving, the id and preference data for the next channel of a type.
     * Example: a stored MESSAGES count of 2 gives index 3, type key "messages_channel_type_3", and
     * id "<messagesChannelIdPrefix>_messages_channel_type_3".
     */
    private fun generateNewChannelId(
        notificationType: NotificationType,
        soundUri: Uri?
    ): GeneratedChannelIdData? {
        ASLog.d("$LOG_TAG generateNewChannelId: notificationType = $notificationType, soundUri = $soundUri")

        val channelTypesSizePreferenceKey: String =
            getChannelsSizePreferenceKey(notificationType) ?: return null

        val channelsSize: Int = with(preferencesManager) {
            getInteger(
                channelTypesSizePreferenceKey,
                PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE
            )
        }
            .let {
                // An absent count (-1) starts at index 1. Any other stored value, including 0, is
                // incremented, so 0 also gives 1.
                if (it == PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE
                    ) {
                    PREFERENCE_FIRST_VALUE_CHANNEL_TYPE
                } else {
                    it + 1
                }
            }

        // A null sound is stored as NONE_SOUND, matching how getExistingChannelType compares it.
        val channelType = getChannelType(notificationType, channelsSize) ?: return null
        val soundUriStringValue = soundUri.getStringValue()
        val newChannelId = getChannelId(notificationType, channelType)
        val channelIdData = GeneratedChannelIdData(
            newChannelId,
            channelTypesSizePreferenceKey,
            channelsSize,
            channelType,
            soundUriStringValue
        )
        ASLog.d("$LOG_TAG generateNewChannelId: channelIdData = $channelIdData")

        return channelIdData
    }

    /**
     * Both values are written inside one batch so the new count and its sound mapping are stored
     * together.
     */
    private fun saveNewChannelId(channelIdData: GeneratedChannelIdData) {
        ASLog.d("$LOG_TAG saveNewChannelId: channelIdData = $channelIdData")
        preferencesManager.run {
            startBatchMode()
            putInteger(
                channelIdData.channelsSizeKey,
                channelIdData.channelsSize
            )
            // The type key itself is the preference key. For example, "chat_channel_type_3" maps
            // to the URI string or "NONE".
            putString(
                channelIdData.channelType,
                channelIdData.soundUriString
            )
            endBatchMode()
        }
    }

    /**
     * Finds the stored type key whose recorded sound string equals this URI's string, or returns
     * null. Null is returned when the type has no count key (ACTIVE_CALL) or no saved channels.
     */
    private fun getExistingChannelType(
        notificationType: NotificationType,
        soundUri: Uri?
    ): String? {
        val soundUriStringValue = soundUri.getStringValue()
        ASLog.d("$LOG_TAG getExistingChannelType: notificationType = $notificationType, soundUriString = $soundUriStringValue")

        val channelTypesSizePreferenceKey =
            getChannelsSizePreferenceKey(notificationType) ?: return null
        val channelTypesSize = with(preferencesManager) {
            getInteger(
                channelTypesSizePreferenceKey,
                PREFERENCE_CHANNELS_SIZE_EMPTY_VALUE
            )
        }
        ASLog.d("$LOG_TAG getExistingChannelType: channelTypesSize = $channelTypesSize")

        // Covers both the absent default (-1) and a stored 0, in which case there is nothing to
        // scan.
        if (channelTypesSize <= 0) {
            return null
        }

        // Scans every index from 1 up to the stored count, inclusive. The cost grows with each new
        // sound ever used for the type.
        for (index in PREFERENCE_FIRST_VALUE_CHANNEL_TYPE..channelTypesSize) {
            val typeKey = getChannelType(notificationType, index)

            // If typeKey is null it should have already been handled previously
            val typeValue: String? = if (!typeKey.isNullOrEmpty()) preferencesManager.getString(typeKey) else ""

            ASLog.d("$LOG_TAG getExistingChannelType: check for typeKey = $typeKey, typeValue = $typeValue")

            // Comparison is on exact strings, so two URIs that differ only in form count as
            // different sounds. The first match wins, so the lowest matching index is returned.
            if (soundUriStringValue == typeValue) {
                ASLog.d("$LOG_TAG getExistingChannelType: equals typeKey = $typeKey, typeValue = $typeValue")
                return getChannelType(notificationType, index)
            }
        }

        return null
    }

    /**
     * The high-importance incoming-call channel uses ringtone audio attributes, vibrates, and is
     * shown in full on the lock screen.
     */
    private fun createIncomingCallChannel(
        context: Context,
        channelId: String,
        ringtoneUri: Uri?,
        ringtoneName: String?
    ): NotificationChannel {
        return NotificationChannel(
            channelId,
            getNotificationChannelName(context, R.string.NotificationChannelIncomingCallName, ringtoneName),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getNotificationChannelDescription(context, R.string.NotificationChannelIncomingCallDesc, ringtoneName)
            enableLights(false)
            enableVibration(true)
            // The pattern starts immediately (0 ms delay), then alternates 1000 ms of vibration
            // with 1000 ms of pause.
            vibrationPattern = longArrayOf(0, 1000, 1000)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            group = NotificationsConstants.Channels.incomingCallChannelGroupId
            // Ringtone usage lets the system treat this sound as a call ring rather than an
            // ordinary notification sound.
            setSound(
                ringtoneUri,
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build()
            )
            setShowBadge(false)
        }
    }

    /**
     * Low importance and no group. Its id is the fixed activeCallChannelId, so only one such
     * channel ever exists.
     */
    private fun createActiveCallChannel(context: Context) =
        NotificationChannel(
            NotificationsConstants.Channels.activeCallChannelId,
            context.getString(R.string.NotificationChannelActiveCallName),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = context.getStringWithAppName(R.string.NotificationChannelCallDesc)
            enableLights(false)
            enableVibration(false)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            setShowBadge(false)
        }

    /**
     * Same pattern as the message and chat channels, with notification audio attributes, but with
     * lights off and no light color.
     */
    private fun createAppEventsChannel(
        context: Context,
        channelId: String,
        soundUri: Uri?,
        soundName: String?
    ): NotificationChannel {
        return NotificationChannel(
            channelId,
            getNotificationChannelName(context, R.string.NotificationChannelAppEventsName, soundName),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getNotificationChannelDescription(context, R.string.NotificationChannelAppEventsDesc, soundName)
            enableLights(false)
            enableVibration(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            group = NotificationsConstants.Channels.appEventsChannelGroupId
            setSound(
                soundUri,
                getDefaultAudioAttributes()
            )
            setShowBadge(false)
        }
    }

    /**
     * Lights are on in magenta, and the channel belongs to the messages group.
     */
    private fun createMessageChannel(
        context: Context,
        channelId: String,
        soundUri: Uri?,
        soundName: String?
    ) : NotificationChannel {
        return NotificationChannel(
            channelId,
            getNotificationChannelName(context, R.string.NotificationChannelMessagesName, soundName),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getNotificationChannelDescription(context, R.string.NotificationChannelMessagesDesc, soundName)
            enableLights(true)
            lightColor = Color.MAGENTA
            enableVibration(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            group = NotificationsConstants.Channels.messagesChannelGroupId
            setSound(
                soundUri,
                getDefaultAudioAttributes()
            )
            setShowBadge(false)
        }
    }

    /**
     * Identical to the messages channel except for the name, description and group.
     */
    private fun createChatChannel(
        context: Context,
        channelId: String,
        soundUri: Uri?,
        soundName: String?
    ) : NotificationChannel {
        return NotificationChannel(
            channelId,
            getNotificationChannelName(context, R.string.NotificationChannelChatMessagesName, soundName),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getNotificationChannelDescription(context, R.string.NotificationChannelChatMessagesDesc, soundName)
            enableLights(true)
            lightColor = Color.MAGENTA
            enableVibration(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            group = NotificationsConstants.Channels.chatChannelGroupId
            setSound(
                soundUri,
                getDefaultAudioAttributes()
            )
            setShowBadge(false)
        }
    }

    /**
     * A non-blank sound name becomes the channel's visible name. Otherwise the group name resource
     * is used, so several channels of one type can share a name when sounds carry no title.
     */
    private fun getNotificationChannelName(context: Context, notificationGroupNameResId: Int, soundName: String?)
    : String? = soundName.takeIf {
        !it.isNullOrBlank()
    } ?: context.getString(notificationGroupNameResId)

    /**
     * Appends the sound name after a space when it is present. For example, description "D" and
     * sound "Chime" give "D Chime"; a null or blank name leaves "D".
     */
    private fun getNotificationChannelDescription(context: Context, notificationChannelDescResId: Int, soundName: String?) =
        context.getStringWithAppName(notificationChannelDescResId)
            .let { description ->
                if (soundName.isNullOrBlank()) {
                    description
                } else {
                    "$description $soundName"
                }
            }

    /**
     * Removes channel ids from earlier schemes so they no longer show in system settings. The two
     * oldest call ids are deleted unconditionally.
     */
    private fun deleteDeprecatedChannels(context: Context) {
        context.deleteNotificationChannel(NotificationsConstants.Channels.callChannelIdV1)
        context.deleteNotificationChannel(NotificationsConstants.Channels.callChannelIdV2)
        // This snapshot is taken before any of the deletions below, so it still lists channels
        // removed in this method.
        val existingChannels = context.getNotificationChannels()
        ASLog.d("$LOG_TAG deleteDeprecatedChannels: existingChannels = $existingChannels")

        // restore(null) runs before id is read. When a channel with that id exists, it is deleted,
        // remove() is called, and every channel from the snapshot whose id contains prefix is
        // deleted as well.
        with(NotificationsConstants.Channels.activeCallChannelIdV4) {
            restore(null)
            if (context.isNotificationChannelExist(id)) {
                context.deleteNotificationChannel(id)
                remove()

                existingChannels.forEach { notificationChannel ->
                    if (notificationChannel.id.contains(prefix)) {
                        context.deleteNotificationChannel(notificationChannel.id)
                    }
                }
            }
        }

        // For each listed id, restore() runs first, and the channel is deleted and remove() called
        // only when the system still has it.
        listOf(
            NotificationsConstants.Channels.incomingCallForAppSoundChannelIdV4,
            NotificationsConstants.Channels.appEventChannelIdV4,
            NotificationsConstants.Channels.messagesChannelIdV4,
            NotificationsConstants.Channels.chatChannelIdV4,
        ).forEach { deprecatedChannel ->
            with(deprecatedChannel) {
                restore()
                if (context.isNotificationChannelExist(id)) {
                    context.deleteNotificationChannel(id)
                    remove()
                }
            }
        }
    }

    /**
     * Gives the per-type count key. ACTIVE_CALL yields null, which makes generateNewChannelId and
     * getExistingChannelType return null for it.
     */
    private fun getChannelsSizePreferenceKey(
        notificationType: NotificationType
    ): String? =
        when (notificationType) {
            NotificationType.ACTIVE_CALL -> {
                // Double redundant case, for compiler type caught, should be handled previously
                null
            }
            NotificationType.INCOMING_CALL -> {
                PREFERENCE_KEY_INCOMING_CALL_CHANNELS_SIZE
            }
            NotificationType.APP_EVENT -> {
                PREFERENCE_KEY_APP_EVENTS_CHANNELS_SIZE
            }
            NotificationType.MESSAGES -> {
                PREFERENCE_KEY_MESSAGES_CHANNELS_SIZE
            }
            NotificationType.CHAT -> {
                PREFERENCE_KEY_CHAT_CHANNELS_SIZE
            }
        }

    /**
     * Gives the per-type type-key prefix. As with the count keys, ACTIVE_CALL yields null.
     */
    private fun getChannelTypePreferenceValuePrefix(
        notificationType: NotificationType
    ): String? =
        when (notificationType) {
            NotificationType.ACTIVE_CALL -> {
                // Double redundant case, for compiler type caught, should be handled previously
                null
            }
            NotificationType.INCOMING_CALL -> {
                PREFERENCE_KEY_INCOMING_CALL_CHANNEL_TYPE_PREFIX
            }
            NotificationType.APP_EVENT -> {
                PREFERENCE_KEY_APP_EVENTS_CHANNEL_TYPE_PREFIX
            }
            NotificationType.MESSAGES -> {
                PREFERENCE_KEY_MESSAGES_CHANNEL_TYPE_PREFIX
            }
            NotificationType.CHAT -> {
                PREFERENCE_KEY_CHAT_CHANNEL_TYPE_PREFIX
            }
        }

    /**
     * Joins the prefix and index with no separator. For example, CHAT with index 2 gives
     * "chat_channel_type_2"; ACTIVE_CALL gives null.
     */
    private fun getChannelType(
        notificationType: NotificationType,
        typeIndex: Int
    ): String? =
        getChannelTypePreferenceValuePrefix(notificationType)?.let { "$it$typeIndex"}

    /**
     * The channel type already contains its prefix, so the id is the id prefix, an underscore, and
     * then the full type key.
     */
    private fun getChannelId(
        notificationType: NotificationType,
        channelType: String
    ): String =
        when (notificationType) {
            NotificationType.ACTIVE_CALL -> NotificationsConstants.Channels.activeCallChannelId
            NotificationType.INCOMING_CALL -> "${NotificationsConstants.Channels.incomingCallChannelIdPrefix}_${channelType}"
            NotificationType.APP_EVENT -> "${NotificationsConstants.Channels.appEventsChannelIdPrefix}_${channelType}"
            NotificationType.MESSAGES -> "${NotificationsConstants.Channels.messagesChannelIdPrefix}_${channelType}"
            NotificationType.CHAT -> "${NotificationsConstants.Channels.chatChannelIdPrefix}_${channelType}"
        }

    /**
     * Null becomes "NONE", so saving and matching both use the same representation for a silent
     * channel.
     */
    private fun Uri?.getStringValue(): String =
        this?.toString() ?: NONE_SOUND

    /**
     * Shared by the app event, message and chat channels; only incoming calls use ringtone usage
     * instead.
     */
    private fun getDefaultAudioAttributes() =
        AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build()
}
