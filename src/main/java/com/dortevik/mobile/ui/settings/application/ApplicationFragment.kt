/*
 * Builds the application settings screen from an XML preference resource and turns its icon and
 * theme entries into navigation links to their own sub-screens.
 */
package com.dortevik.mobile.ui.settings.application

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment

class ApplicationFragment : BasePreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_application)
        // The ?. call skips wiring when the key is missing from the resource, and returning true
        // marks the click as handled.
        findPreference<Preference>("settings_app_icon")?.setOnPreferenceClickListener {
            findNavController().navigate(R.id.application_icon_pref)
            true
        }
        findPreference<Preference>("settings_app_theme")?.setOnPreferenceClickListener {
            findNavController().navigate(R.id.application_theme_pref)
            true
        }
    }
}
