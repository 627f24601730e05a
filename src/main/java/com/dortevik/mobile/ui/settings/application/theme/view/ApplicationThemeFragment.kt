/*
 * Shows three radio-button preferences for system, light and dark night mode and keeps their
 * checked state in line with the chosen mode. onCreatePreferences passes follow-system to
 * initViewModel, inflates the preference XML, wires the click listeners and checks the button for
 * viewModel.defaultNightMode; onViewBinded repeats the same update. A click maps the preference
 * key to an AppCompatDelegate mode, applies it app-wide, saves it through the view model and then
 * re-checks the buttons.
 */
package com.dortevik.mobile.ui.settings.application.theme.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.settings.AbsPreference
import com.dortevik.mobile.ui.settings.CustomRadioButtonPreference
import com.dortevik.mobile.ui.settings.application.theme.viewmodel.ApplicationThemeViewModel

internal class ApplicationThemeFragment :
    BasePreferenceFragment(),
    Preference.OnPreferenceClickListener,
    AbsPreference.OnPreferenceStateListener {

    companion object {
        private const val PREFERENCE_THEME_SYSTEM = "app_theme_system"
        private const val PREFERENCE_THEME_LIGHT = "app_theme_light"
        private const val PREFERENCE_THEME_DARK = "app_theme_dark"
    }

    private val viewModel by viewModels<ApplicationThemeViewModel>()

    private var systemThemePreference: CustomRadioButtonPreference? = null
    private var lightThemePreference: CustomRadioButtonPreference? = null
    private var darkThemePreference: CustomRadioButtonPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        viewModel.initViewModel(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        addPreferencesFromResource(R.xml.preferences_application_theme)

        systemThemePreference = findPreference(PREFERENCE_THEME_SYSTEM)
        systemThemePreference?.onPreferenceClickListener = this

        lightThemePreference = findPreference(PREFERENCE_THEME_LIGHT)
        lightThemePreference?.onPreferenceClickListener = this

        darkThemePreference = findPreference(PREFERENCE_THEME_DARK)
        darkThemePreference?.onPreferenceClickListener = this
        // Only the dark preference is also registered as an OnPreferenceStateListener.
        darkThemePreference?.setListener(this)

        updateView(viewModel.defaultNightMode)
    }

    override fun onViewBinded() {
        updateView(viewModel.defaultNightMode)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        return when (preference.key) {
            PREFERENCE_THEME_SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            PREFERENCE_THEME_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            PREFERENCE_THEME_DARK -> AppCompatDelegate.MODE_NIGHT_YES
            else -> null
        }?.let {
            updateNightMode(it)
            true
        } ?: false
    }

    private fun updateNightMode(nm: Int): Boolean {
        // Applies the mode to the whole app first, then persists it through the view model.
        AppCompatDelegate.setDefaultNightMode(nm)
        viewModel.saveDefaultNightMode(nm)
        return updateView(nm)
    }

    /**
     * Always returns true so that onPreferenceClick can report the click as handled; any mode
     * other than NO or YES, e.g. MODE_NIGHT_AUTO_BATTERY, checks the system button.
     */
    private fun updateView(nm: Int) = true.also {
        setChecked(systemThemePreference, nm != AppCompatDelegate.MODE_NIGHT_NO && nm != AppCompatDelegate.MODE_NIGHT_YES)
        setChecked(lightThemePreference, nm == AppCompatDelegate.MODE_NIGHT_NO)
        setChecked(darkThemePreference, nm == AppCompatDelegate.MODE_NIGHT_YES)
    }

    private fun setChecked(preference: CustomRadioButtonPreference?, isChecked: Boolean) {
        // Does nothing when the preference was not found or has no radioButton.
        preference?.radioButton?.isChecked = isChecked
    }
}
