/*
 * Keeps the app's sound and UI preferences in one singleton: bundled ringtone and notification
 * sound URIs, the chosen ringtone and notification sound, a haptic flag and the last opened tab.
 * The chosen sounds are loaded once in init and written back through the preferences manager as
 * strings. Loading may itself write: a notification sound saved with the deprecated title prefix
 * is swapped for the matching bundled sound, and the ringtone may be rebuilt from the current
 * account by the legacy migration. Public sound setters act only when the matching feature flag is
 * on.
 */
package com.dortevik.mobile

import android.media.RingtoneManager
import android.net.Uri
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.home.NavScreenType
import com.dortevik.mobile.utilities.isFirstInstall
import com.dortevik.mobile.utilities.titleFromQuery
import com.dortevik.mobile.utilities.uriFromRawSound

private const val LOG_TAG = "AppConfigStore:"

object AppConfigStore {
    private const val KEY_CUSTOM_NOTIFICATION_SOUND_URI = "KEY_CUSTOM_NOTIFICATION_SOUND_URI"
    private const val KEY_CUSTOM_RINGTONE_SOUND_URI = "KEY_CUSTOM_RINGTONE_SOUND_URI"
    private const val KEY_HAPTIC_ENABLED = "KEY_HAPTIC_ENABLED"
    private const val KEY_LAST_OPENED_TAB = "LAST_OPENED_TAB_ID"
    /**
     * Title prefix that marks a notification sound saved in the old format; its trailing digit
     * picks the replacement.
     */
    private const val DEPRECATED_NOTIFICATION_SOUND_NAME_PREFIX = "Ooma - Sound"
    /**
     * Stored in place of a null URI so a deliberate null differs from a key never written, which
     * reads back as null.
     */
    private const val NONE = "NONE"

    /**
     * Resolved on first read; building the distinctive ringtone map below triggers that read as
     * soon as the object loads.
     */
    private val appContext by lazy { BaseApp.app.applicationContext }

    // Distinctive incoming call ringtones keyed by channel id
    val incomingDistinctiveCallsChannelIds = hashMapOf(
        "oomaring1" to DistinctiveRingtone(uriFromRawSound(appContext, R.raw.ooma_ring1, "Distinctive ringtone 1")),
        "oomaring2" to DistinctiveRingtone(uriFromRawSound(appContext, R.raw.ooma_ring2, "Distinctive ringtone 2")),
        "oomaring3" to DistinctiveRingtone(uriFromRawSound(appContext, R.raw.ooma_ring3, "Distinctive ringtone 3")),
        "oomaring4" to DistinctiveRingtone(uriFromRawSound(appContext, R.raw.ooma_ring4, "Distinctive ringtone 4")),
        "oomaring5" to DistinctiveRingtone(uriFromRawSound(appContext, R.raw.ooma_ring5, "Distinctive ringtone 5"))
    )

    /**
     * Shared as the last entry of ringtoneAppSoundList and as the fallback in both ringtone load
     * paths.
     */
    private val defaultAppRingtone by lazy {
        uriFromRawSound(appContext, R.raw.ringtone, "Ringtone 5")
    }

    val ringtoneAppSoundList by lazy {
        listOf(
            uriFromRawSound(appContext, R.raw.ringtone1, "Ringtone 1"),
            uriFromRawSound(appContext, R.raw.ringtone2, "Ringtone 2"),
            uriFromRawSound(appContext, R.raw.ringtone3, "Ringtone 3"),
            uriFromRawSound(appContext, R.raw.ringtone4, "Ringtone 4"),
            defaultAppRingtone
        )
    }

    /**
     * Order matters: migration maps a trailing digit n to index n - 1 here, so digit 3 selects
     * notification_sound3.
     */
    val notificationAppSoundList by lazy {
        listOf(
            uriFromRawSound(appContext, R.raw.notification_sound1, "Notification sound 1"),
            uriFromRawSound(appContext, R.raw.notification_sound2, "Notification sound 2"),
            uriFromRawSound(appContext, R.raw.notification_sound3, "Notification sound 3"),
            uriFromRawSound(appContext, R.raw.short_alert, "Notification sound 4")
        )
    }

    private val serviceManager: ServiceManager get() = ServiceManager.getInstance()
    private val preferencesManager: PreferencesManager
        get() = serviceManager.getManager("preference") as PreferencesManager
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    /**
     * Changed only through the internal setters, which also persist the value.
     */
    var notificationSoundUri: Uri? = null
        private set
    var ringtoneSoundUri: Uri? = null
        private set

    private fun isCustomNotificationSoundsFeatureEnabled() =
        AppConfigApplicationFeature.CUSTOM_NOTIFICATIONS_SOUNDS.isEnabled()

    private fun isCustomRingtonesFeatureEnabled() =
        AppConfigApplicationFeature.CUSTOM_RINGTONES.isEnabled()

    /**
     * Runs after the property initializers above it; both loads may persist migrated values, so
     * the preferences manager must be reachable when the object is first touched.
     */
    init {
        notificationSoundUri = getSavedNotificationSoundUri()
        ringtoneSoundUri = getSavedRingtoneUri()
    }

    fun setNotificationSound(uri: Uri?) {
        // With the feature off the call is ignored and the saved sound stays; an equal URI skips
        // the write.
        if (isCustomNotificationSoundsFeatureEnabled() && notificationSoundUri != uri) {
            setNotificationSoundInternal(uri)
        }
    }

    fun setRingtoneSound(uri: Uri?) {
        if (isCustomRingtonesFeatureEnabled() && ringtoneSoundUri != uri) {
            setRingtoneSoundInternal(uri)
        }
    }

    @Suppress("unused")
    fun setHapticEnabled(enabled: Boolean) {
        preferencesManager.putBoolean(KEY_HAPTIC_ENABLED, enabled)
    }

    @Suppress("unused")
    fun isHapticEnabled(): Boolean {
        // Defaults to true when the key has never been written.
        return preferencesManager.getBoolean(KEY_HAPTIC_ENABLED, true)
    }

    var startDestination: NavScreenType?
        get() {
        // 0 is what the setter stores for null; it reads back as null unless some NavScreenType
        // has id 0.
        val startDestinationId = preferencesManager.getInteger(KEY_LAST_OPENED_TAB, 0)
        return NavScreenType.values().firstOrNull { it.id == startDestinationId }
    }
        set(startDestination) {
        preferencesManager.putInteger(KEY_LAST_OPENED_TAB, startDestination?.id ?: 0)
    }

    fun resetStartDestination() {
        startDestination = null
    }

    private fun setRingtoneSoundInternal(uri: Uri?) {
        ringtoneSoundUri = uri
        preferencesManager.putString(KEY_CUSTOM_RINGTONE_SOUND_URI, uri?.toString() ?: NONE)
    }

    private fun setNotificationSoundInternal(uri: Uri?) {
        notificationSoundUri = uri
        preferencesManager.putString(
            KEY_CUSTOM_NOTIFICATION_SOUND_URI,
            uri?.toString() ?: NONE
        )
    }

    /**
     * With the custom sounds feature off this returns the system notification sound; with it on,
     * NONE gives null, a missing key gives the system default, and any other string is parsed and
     * passed through the deprecated-format migration.
     */
    private fun getSavedNotificationSoundUri(): Uri? {
        val defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val soundUriString =
            preferencesManager.getString(KEY_CUSTOM_NOTIFICATION_SOUND_URI, null)
        val result: Uri? = if (isCustomNotificationSoundsFeatureEnabled()) {
            when (soundUriString) {
                NONE -> null
                null -> defaultUri
                else -> migrateAppNotificationSoundFromDeprecatedToNewFormat(
                    Uri.parse(soundUriString)
                ) ?: defaultUri
            }
        } else defaultUri
        return result
    }

    /**
     * The saved string is used only when the custom ringtone feature is on and either a value was
     * saved or this is the first install; any other case, such as an upgrade with no saved key,
     * runs the legacy migration.
     */
    private fun getSavedRingtoneUri(): Uri? {
        val soundUriString =
            preferencesManager.getString(KEY_CUSTOM_RINGTONE_SOUND_URI, null)
        val result: Uri? = if (isFirstInstall() || soundUriString != null) {
            if (isCustomRingtonesFeatureEnabled()) {
                when (soundUriString) {
                    NONE -> null
                    null -> defaultAppRingtone
                    else -> Uri.parse(soundUriString) ?: defaultAppRingtone
                }
            } else migrateRingtoneUriFromLegacy()
        } else migrateRingtoneUriFromLegacy()
        return result
    }

    // A sound titled with the deprecated "Ooma - Sound" prefix is replaced by the
    // app notification sound with the same trailing number.
    private fun migrateAppNotificationSoundFromDeprecatedToNewFormat(uri: Uri?): Uri? {
        // A null URI or missing title gives an empty string, which never matches the prefix, so
        // the URI comes back unchanged.
        val title: String = uri?.titleFromQuery() ?: ""
        val result = if (title.startsWith(DEPRECATED_NOTIFICATION_SOUND_NAME_PREFIX)) {
            // A matching title ending in 2 gives index 1 and notification_sound2; a trailing 7
            // falls outside the four entries and a non-digit gives null, both keeping the original
            // URI. The title cannot be empty here, so last() does not throw.
            when (val deprecatedNumber = title.last().digitToIntOrNull()) {
                null -> uri
                else -> {
                    val index = deprecatedNumber - 1
                    if (index in 0 until notificationAppSoundList.count()) {
                        val newUri: Uri = notificationAppSoundList[index]
                        // Persists the new URI so the next load reads it directly without
                        // migrating again.
                        setNotificationSoundInternal(newUri)
                        ASLog.d("$LOG_TAG Notification Sound migrated from deprecated format")
                        newUri
                    } else uri
                }
            }
        } else uri
        return result
    }

    private fun migrateRingtoneUriFromLegacy(): Uri {
        // A missing account counts as false and gets the system default ringtone.
        val mayUseOomaRingtone = accountManager.currentAccount?.isUseAppRingtone ?: false
        val result =
            if (mayUseOomaRingtone) defaultAppRingtone
            else RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // Saving the result lets later loads find a stored value and skip this migration, unless
        // the feature flag is off.
        setRingtoneSoundInternal(result)
        ASLog.d("$LOG_TAG App Ringtone migration from legacy")
        return result
    }

    /**
     * Wraps the ringtone URI bound to a notification channel id in
     * incomingDistinctiveCallsChannelIds.
     */
    data class DistinctiveRingtone(val ringtoneUrl: Uri)
}
