/*
 * Defines the fixed integer ids for posted notifications and builds the string ids of notification
 * channels and channel groups. Each channel string is a private prefix joined to postfix, which
 * always returns "office", so incomingCallChannelIdPrefix, for example, is
 * "notif_incoming_call_v3_office". The deprecated NotificationChannelId also appends a number kept
 * in preferences. restore or recreate must run before its id is read, or the number is null and
 * the id ends in the text "null".
 */
package com.dortevik.mobile.notifications

import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog
import java.security.SecureRandom

object NotificationsConstants {

    /**
     * Android keys a posted notification by its id, so posting again with one of these ids
     * replaces the earlier notification, and cancelling by it removes it. The values must stay
     * distinct so that different kinds do not overwrite each other.
     */
    object Ids {
        const val CALL_INCOMING_NOTIF_ID = 1000
        const val CALL_NOTIF_ID = 999
        const val CHAT_GROUP_ID = 221
        const val CHAT_ID = 222
        const val AUTO_LOGOUT_NOTIF_ID = 888
        const val AUTO_LOGOUT_ERROR_NOTIF_ID = 889
        const val MISSED_CALLS_ID = 777
        const val MISSED_CALLS_PERM_ID = 555
        const val MISSED_CALLS_RESTRICTIONS_ID = 333
        const val CELL_CALL_ID = 440
        const val DIDS_CHANGED_ID = 441
        const val MESSAGES_ERROR_ID = 442
        const val MESSAGES_OUT_ID = 443
        const val MESSAGES_IN_ID = 444
        const val MESSAGES_GROUP_ID = 445
        const val MESSAGING_LIMIT_STORAGE_ID = 446
        const val MESSAGING_LIMIT_MESSAGES_ID = 447
        const val UNREAD_FAX_ID = 1010
    }

    object Channels {
        /**
         * These are prefixes only; the public getters below append postfix to form the ids
         * actually used.
         */
        private const val NOTIFICATION_CHANNEL_INCOMING_CALL_ID = "notif_incoming_call_v3_"
        private const val NOTIFICATION_CHANNEL_CALL_ID_V2 = "notif_incoming_call_v2_"
        private const val NOTIFICATION_CHANNEL_CALL_ID_V1 = "notif_incoming_call_"
        private const val NOTIFICATION_CHANNEL_GROUP_INCOMING_CALL_ID =
            "notif_incoming_call_group_"
        private const val NOTIFICATION_CHANNEL_ACTIVE_CALL_ID = "notif_active_call_v2_"
        private const val NOTIFICATION_CHANNEL_ACTIVE_CALL_ID_V1 = "notif_active_call_"
        private const val NOTIFICATION_CHANNEL_GROUP_APP_EVENTS_ID = "notif_app_events_group_"
        private const val NOTIFICATION_CHANNEL_APP_EVENTS_ID = "notif_app_events_"
        private const val NOTIFICATION_CHANNEL_MESSAGES_ID = "notif_messages_"
        private const val NOTIFICATION_CHANNEL_CHAT_ID = "notif_chat_"
        private const val NOTIFICATION_CHANNEL_GROUP_MESSAGES_ID = "notif_messages_group_"
        private const val NOTIFICATION_CHANNEL_GROUP_CHAT_ID = "notif_chat_group_"

        /**
         * These instances are built once, when Channels is first initialized, and their number
         * stays null until restore or recreate sets it.
         */
        val messagesChannelIdV4 = NotificationChannelId(
            NOTIFICATION_CHANNEL_MESSAGES_ID,
            NotificationChannelType.Messaging
        )
        val chatChannelIdV4 = NotificationChannelId(
            NOTIFICATION_CHANNEL_CHAT_ID,
            NotificationChannelType.Chat
        )
        val appEventChannelIdV4 = NotificationChannelId(
            NOTIFICATION_CHANNEL_APP_EVENTS_ID,
            NotificationChannelType.AppEvent
        )
        val activeCallChannelIdV4 = NotificationChannelId(
            NOTIFICATION_CHANNEL_ACTIVE_CALL_ID_V1,
            NotificationChannelType.ActiveCall
        )
        /**
         * The constant used here is declared further down. This still works because a const val
         * built only from other consts is a compile-time constant and is inlined, so the value is
         * never null despite the declaration order.
         */
        val incomingCallForAppSoundChannelIdV4 = NotificationChannelId(
            NOTIFICATION_CHANNEL_INCOMING_CUSTOM_SOUND_CALL_ID,
            NotificationChannelType.IncomingForCustomSound
        )

        /**
         * Evaluates to "notif_incoming_call_v3_default_app_ringtone"; NotificationChannelId.id
         * then appends postfix and the number.
         */
        private const val NOTIFICATION_CHANNEL_INCOMING_CUSTOM_SOUND_CALL_ID =
            NOTIFICATION_CHANNEL_INCOMING_CALL_ID + "default_app_ringtone"

        /**
         * Every group id and channel id below is its prefix plus this value; for example,
         * chatChannelGroupId is "notif_chat_group_office".
         */
        private val postfix: String
            get() = "office"

        val incomingCallChannelGroupId: String
            get() = NOTIFICATION_CHANNEL_GROUP_INCOMING_CALL_ID + postfix

        val appEventsChannelGroupId: String
            get() = NOTIFICATION_CHANNEL_GROUP_APP_EVENTS_ID + postfix

        val messagesChannelGroupId: String
            get() = NOTIFICATION_CHANNEL_GROUP_MESSAGES_ID + postfix

        val chatChannelGroupId
            get() = NOTIFICATION_CHANNEL_GROUP_CHAT_ID + postfix

        val incomingCallChannelIdPrefix: String
            get() = NOTIFICATION_CHANNEL_INCOMING_CALL_ID + postfix

        val activeCallChannelId: String
            get() = NOTIFICATION_CHANNEL_ACTIVE_CALL_ID + postfix

        val appEventsChannelIdPrefix: String
            get() = NOTIFICATION_CHANNEL_APP_EVENTS_ID + postfix

        val messagesChannelIdPrefix: String
            get() = NOTIFICATION_CHANNEL_MESSAGES_ID + postfix

        val chatChannelIdPrefix: String
            get() = NOTIFICATION_CHANNEL_CHAT_ID + postfix

        val callChannelIdV2: String
            get() = NOTIFICATION_CHANNEL_CALL_ID_V2 + postfix

        val callChannelIdV1: String
            get() = NOTIFICATION_CHANNEL_CALL_ID_V1 + postfix

        enum class NotificationType {
            INCOMING_CALL,
            ACTIVE_CALL,
            APP_EVENT,
            MESSAGES,
            CHAT
        }

        @Deprecated("This enum class was used along with NotificationChannelId which is deprecated now. Use NotificationType instead.")
        enum class NotificationChannelType {
            ActiveCall,
            AppEvent,
            Messaging,
            Chat,
            IncomingForCustomSound
        }

        @Deprecated(
            "This class was used to increment ids and recreate notification channels.Now this class is deprecated, notification channels are saved and not recreated."
        )
        /**
         * The number is stored under the preference key prefix, without postfix. Two instances
         * with the same prefix therefore read and overwrite one shared stored value.
         */
        class NotificationChannelId(
            val prefix: String,
            val type: NotificationChannelType
        ) {

            private var number: String? = null

            /**
             * Looked up from ServiceManager on every access rather than cached, and cast to
             * PreferencesManager; the cast throws if the "preference" manager is of another type.
             */
            private val preferencesManager: PreferencesManager
                get() =
                    ServiceManager.getInstance().getManager("preference") as PreferencesManager

            /**
             * Concatenation turns a null number into the text "null". Before restore,
             * messagesChannelIdV4.id is "notif_messages_officenull". After a recreate that draws
             * -42, it is "notif_messages_office-42".
             */
            val id: String
                get() = prefix + postfix + number

            /**
             * Stores the new number under prefix, so a later restore on any instance with that
             * prefix reads it back.
             */
            fun recreate() {
                number = nextId()
                preferencesManager.putString(prefix, number)
                ASLog.d("NotificationsConstants: recreate: Notification channel id for type: $type was recreated with value $id")
            }

            /**
             * defaultPostfixValue is the fallback handed to getString, so passing null can leave
             * number null, which id then renders as "null".
             */
            fun restore(defaultPostfixValue: String? = "") {
                number = preferencesManager.getString(prefix, defaultPostfixValue)
                ASLog.d("NotificationsConstants: restore: Notification channel id for type: $type was restored with value $id")
            }

            /**
             * Deletes the stored key and then clears number, so the logged id ends in "null" and a
             * later restore falls back to its default.
             */
            fun remove() {
                preferencesManager.removeKey(prefix)
                number = null
                ASLog.d("NotificationsConstants: remove: Notification channel id for type: $type was removed, current id = $id")
            }

            companion object {

                /**
                 * SecureRandom.nextLong covers the full signed range, so the number can be
                 * negative and begin with a minus sign.
                 */
                fun nextId() = random.nextLong().toString()

                /**
                 * One generator held in the companion object and shared by every instance.
                 */
                private var random = SecureRandom()
            }
        }
    }
}
