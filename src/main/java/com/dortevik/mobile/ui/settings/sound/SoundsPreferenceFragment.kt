/*
 * Builds the sounds settings screen from R.xml.preferences_sounds. It holds ringtone and
 * notification entries, each shown or hidden by an app-config feature flag and summarised with the
 * title of the stored sound. A haptic switch is also wired to AppConfigStore. Tapping a sound
 * entry navigates to the sound selection screen and passes the matching RingtoneManager type.
 * onStart refreshes visibility and summaries, so values changed while the fragment was stopped
 * appear when the user returns.
 */
package com.dortevik.mobile.ui.settings.sound

import android.media.RingtoneManager
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.mobile.AppConfigStore
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.utilities.soundTitle

class SoundsPreferenceFragment : BasePreferenceFragment() {

    enum class SoundType {
        RINGTONE,
        NOTIFICATION
    }

    companion object {
        private const val SOUNDS_RINGTONE_KEY = "pref_sounds_ringtone"
        private const val SOUNDS_NOTIFICATION_KEY = "pref_sounds_notification"
        private const val HAPTIC_KEY = "pref_haptic"
    }

    /**
     * Each entry is looked up by key and skipped if the XML lacks it; each click listener returns
     * true to mark the click as handled.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_sounds)
        getPreference(SoundType.NOTIFICATION)?.let { preference ->
            preference.isVisible = getVisibility(SoundType.NOTIFICATION)
            preference.summary = getSoundTitle(SoundType.NOTIFICATION)
            preference.setOnPreferenceClickListener {
                findNavController().navigate(SoundsPreferenceFragmentDirections.actionToSelectSound(RingtoneManager.TYPE_NOTIFICATION))
                true
            }
        }

        getPreference(SoundType.RINGTONE)?.let { preference ->
            preference.isVisible = getVisibility(SoundType.RINGTONE)
            preference.summary = getSoundTitle(SoundType.RINGTONE)
            preference.setOnPreferenceClickListener {
                findNavController().navigate(SoundsPreferenceFragmentDirections.actionToSelectSound(RingtoneManager.TYPE_RINGTONE))
                true
            }
        }

        // The switch starts from the stored haptic setting and writes each change straight to
        // AppConfigStore; returning true lets the switch keep the new value.
        findPreference<SwitchPreference>(HAPTIC_KEY)?.let { preference ->
            preference.isChecked = AppConfigStore.isHapticEnabled()
            preference.setOnPreferenceChangeListener { _, newValue ->
                AppConfigStore.setHapticEnabled(newValue as Boolean)
                true
            }
        }
    }

    /**
     * Repeats the visibility and summary setup because onCreatePreferences runs only when the
     * screen is created, while onStart runs every time the fragment becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        SoundType.values().forEach { type ->
            updatePreferenceInfo(type)
        }
    }

    private fun updatePreferenceInfo(soundType: SoundType) {
        getPreference(soundType)?.let { preference ->
            preference.isVisible = getVisibility(soundType)
            preference.summary = getSoundTitle(soundType)
        }
    }

    /**
     * A disabled feature only hides the entry; its click listener and summary are still set.
     */
    private fun getVisibility(soundType: SoundType): Boolean = when (soundType) {
        SoundType.RINGTONE -> AppConfigApplicationFeature.CUSTOM_RINGTONES.isEnabled()
        SoundType.NOTIFICATION -> AppConfigApplicationFeature.CUSTOM_NOTIFICATIONS_SOUNDS.isEnabled()
    }

    private fun getPreference(soundType: SoundType) = when (soundType) {
        SoundType.RINGTONE -> findPreference<Preference>(SOUNDS_RINGTONE_KEY)
        SoundType.NOTIFICATION -> findPreference<Preference>(SOUNDS_NOTIFICATION_KEY)
    }

    /**
     * Passes the stored URI, which may be null, together with the matching RingtoneManager type to
     * soundTitle; requireContext throws if the fragment is not attached.
     */
    private fun getSoundTitle(soundType: SoundType): String {
        return when (soundType) {
            SoundType.RINGTONE -> AppConfigStore.ringtoneSoundUri.soundTitle(
                    requireContext(), RingtoneManager.TYPE_RINGTONE)
            SoundType.NOTIFICATION -> AppConfigStore.notificationSoundUri.soundTitle(
                    requireContext(), RingtoneManager.TYPE_NOTIFICATION)
        }
    }
}
