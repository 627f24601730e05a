/*
 * Stores, for each messaging limit type, the limit value at which the user hid the banner and the
 * value and timestamp at which a notification was last shown. Every method fetches the preference
 * manager from ServiceManager again, and the private key helpers give each type its own three
 * keys. Reads treat -1 or 0 as "nothing stored" and return null. The notification value and
 * timestamp are always written together in one batch, and clear removes all keys for every type.
 */
package com.dortevik.android.asl.messaging.limits.data.repositories

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType.MESSAGES
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType.STORAGE
import com.dortevik.android.asl.messaging.limits.domain.repositories.MessagingLimitsNotificationsRepository
import com.dortevik.android.asl.utils.ASLog

internal class MessagingLimitsNotificationsRepositoryImpl : MessagingLimitsNotificationsRepository {

    companion object {
        private const val LOG_TAG = "MessagingLimitsNotificationsRepositoryImpl:"

        // Banner value constants
        private const val KEY_STORAGE_BANNER_HIDDEN_VAL = "key_storage_banner_hidden_val"
        private const val KEY_MESSAGES_BANNER_HIDDEN_VAL = "key_messages_banner_hidden_val"

        // Notification value, used to check if notification was already shown for that value
        private const val KEY_STORAGE_NOTIF_SHOWN_VAL = "key_storage_notif_shown_val"
        private const val KEY_MESSAGES_NOTIF_SHOWN_VAL = "key_messages_notif_shown_val"
        /**
         * Default for integer reads. A stored -1 cannot be told apart from a missing key, so the
         * getters return null for it.
         */
        private const val VALUE_UNDEFINED = -1

        // Notification timestamp
        private const val KEY_STORAGE_NOTIF_SHOWN_TS = "key_storage_notif_shown_ts"
        private const val KEY_MESSAGES_NOTIF_SHOWN_TS = "key_messages_notif_shown_ts"
        /**
         * Default for timestamp reads. A timestamp of 0 is reported as null.
         */
        private const val TIMESTAMP_UNDEFINED = 0L
    }

    private fun getPreferencesManager(): IPreferenceManager {
        // The manager is looked up on each call and never cached. The cast throws
        // ClassCastException if the manager registered as "preference" does not implement
        // IPreferenceManager.
        return ServiceManager.getInstance().getManager("preference") as IPreferenceManager
    }

    /**
     * Returns the limit value for which the banner was hidden, or null if nothing was saved for
     * this type.
     */
    override fun getBannerHiddenLimitValue(type: MessagingLimitType): Int? {
        return getPreferencesManager().getInteger(
            getBannerValueKey(type),
            VALUE_UNDEFINED
        ).takeIf { it != VALUE_UNDEFINED }
    }

    override fun saveBannerHiddenLimitValue(type: MessagingLimitType, value: Int?) {
        val key = getBannerValueKey(type)
        // A null value removes the key instead of storing -1, so the next read returns null.
        if (value == null) {
            ASLog.d("$LOG_TAG saveBannerHiddenLimitValue: remove $key")
            getPreferencesManager().removeKey(key)
        } else {
            ASLog.d("$LOG_TAG saveBannerHiddenLimitValue: save $key = $value")
            getPreferencesManager().putInteger(key, value)
        }
    }

    override fun getNotificationShownTimeForValue(type: MessagingLimitType, value: Int): Long? {
        ASLog.d("$LOG_TAG getNotificationShownTimeForValue: type = $type, value = $value")
        val savedValue = getPreferencesManager().getInteger(
            getNotificationValueKey(type),
            VALUE_UNDEFINED
        )
        // The stored timestamp counts only for the value it was saved with. For example, if 80 was
        // saved and 90 is queried, the result is null even though a timestamp exists.
        if (savedValue == VALUE_UNDEFINED || savedValue != value) {
            return null
        }

        return getPreferencesManager().getLong(
            getNotificationTsKey(type),
            TIMESTAMP_UNDEFINED
        ).takeIf { it != TIMESTAMP_UNDEFINED }
    }

    override fun saveNotificationShownTimeForValue(
        type: MessagingLimitType,
        value: Int,
        timestamp: Long
    ) {
        ASLog.d("$LOG_TAG saveNotificationShownTimeForValue: type = $type, value = $value, timestamp = $timestamp")
        val preferenceManager = getPreferencesManager()
        with(preferenceManager) {
            // The value and the timestamp are written inside one batch so that they stay a pair.
            // The new pair replaces any earlier one for this type.
            startBatchMode()
            putInteger(getNotificationValueKey(type), value)
            putLong(getNotificationTsKey(type), timestamp)
            endBatchMode()
        }
    }

    override fun clear() {
        ASLog.d("$LOG_TAG clear")
        val preferencesManager = getPreferencesManager()

        preferencesManager.startBatchMode()
        // Loops over every enum constant, so a new type is cleared once the three key helpers map
        // it.
        MessagingLimitType.values().forEach {
            preferencesManager.removeKey(getBannerValueKey(it))
            preferencesManager.removeKey(getNotificationTsKey(it))
            preferencesManager.removeKey(getNotificationValueKey(it))
        }
        preferencesManager.endBatchMode()
    }

    /**
     * The when has no else branch and covers the whole enum, so adding a limit type does not
     * compile until each helper gives it a key.
     */
    private fun getBannerValueKey(type: MessagingLimitType) = when (type) {
        STORAGE -> KEY_STORAGE_BANNER_HIDDEN_VAL
        MESSAGES -> KEY_MESSAGES_BANNER_HIDDEN_VAL
    }

    private fun getNotificationTsKey(type: MessagingLimitType) = when (type) {
        STORAGE -> KEY_STORAGE_NOTIF_SHOWN_TS
        MESSAGES -> KEY_MESSAGES_NOTIF_SHOWN_TS
    }

    private fun getNotificationValueKey(type: MessagingLimitType) = when (type) {
        STORAGE -> KEY_STORAGE_NOTIF_SHOWN_VAL
        MESSAGES -> KEY_MESSAGES_NOTIF_SHOWN_VAL
    }
}
