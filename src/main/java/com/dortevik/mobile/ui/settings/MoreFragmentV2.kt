/*
 * Settings screen that loads a preference XML, renders titles and state supplied by MoreViewModel,
 * and turns tapped preference keys into navigation, system-settings intents or view-model calls.
 * MoreViewModel's LiveData drives what is shown and which destination key to handle.
 * DndViewModel's state is copied into MoreViewModel, which then updates the do-not-disturb switch,
 * info row and summary. Both view models are activity-scoped, so other fragments in the same
 * activity share them. The two switch fields are set in onCreatePreferences and read by observers
 * registered in onViewCreated.
 */
package com.dortevik.mobile.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.annotation.RequiresApi
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.home.DndViewModel
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import kotlinx.coroutines.launch

class MoreFragmentV2 : BasePreferenceFragment() {

    companion object {

        /**
         * Argument key; when it is true, onCreate opens the notifications screen straight away.
         */
        const val NEED_TO_SHOW_MSG_PREFS = "need_to_show_messaging_preferences"

        fun createNeedToShowBundle(): Bundle =
            Bundle().apply {
                putBoolean(NEED_TO_SHOW_MSG_PREFS, true)
            }
    }

    private val viewModel by activityViewModels<MoreViewModel>()
    private val dndViewModel by activityViewModels<DndViewModel>()

    private lateinit var dndPreference: SwitchPreference
    private lateinit var devKillInBgPreference: SwitchPreference

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_more_v2)
        // The cast fails if the XML lacks this key or declares it as another preference type.
        dndPreference = findPreference<Preference>("do_not_disturb_key") as SwitchPreference
        devKillInBgPreference =
            findPreference<Preference>("dev_kill_app_in_bg") as SwitchPreference
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or missing key yields false here, so no navigation happens.
        if (arguments?.getBoolean(NEED_TO_SHOW_MSG_PREFS) == true) {
            findNavController().navigate(R.id.notifications_pref)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Unknown resource types get an empty title, and a "profile" entry with a null value also
        // gets an empty title.
        val preferencesTitleMapper: (ResourceTextVO) -> String = {
            when (it.resourceType) {
                "version" -> appVersion()
                "profile" -> it.value.orEmpty()
                else -> ""
            }
        }

        viewModel.prefLiveData.observe(viewLifecycleOwner) { screensData ->
            renderPreferences(screensData, viewModel, preferencesTitleMapper)
        }

        viewModel.destinationLiveData.observe(viewLifecycleOwner) { destinationKey ->
            navigateToDest(destinationKey)
        }

        viewModel.isDevKillAppInBgEnabledLiveData.observe(viewLifecycleOwner) { isEnabled ->
            devKillInBgPreference.isChecked = isEnabled
        }

        // The switch is updated on every DND state change, but the info row and summary only
        // change while the DND_PERIOD toggle is on.
        dndViewModel.dndStateLiveData.observe(viewLifecycleOwner) { data ->
            viewModel.setDndSwitch(data.isEnabled, data.isChecked)
            if (Feature.DND_PERIOD.isEnabled) {
                viewModel.setDndInfoVisible(data.isChecked)
                viewModel.setDndSummary(getTimePeriodSummary(data.time))
            }
        }
    }

    /**
     * The result is the app label, one space, then the version string from SystemUtils.
     */
    private fun appVersion(): String =
        getString(R.string.preferences_ooma_app_label) + ' ' + SystemUtils.getVersion(context)

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    /**
     * Keys not listed below are ignored, so a new preference needs a branch here before a tap on
     * it does anything.
     */
    private fun navigateToDest(destinationKey: String) {
        val navController = findNavController()
        when (destinationKey) {
            "notifications_key" ->
                navController.navigate(R.id.notifications_pref)

            "application_key" -> {
                navController.navigate(R.id.application_pref)
            }

            "help_key" -> {
                navController.navigate(R.id.help_pref)
            }

            "blocklist_key" -> {
                navController.navigate(R.id.blocklist_pref)
            }

            "languages_key" -> showLanguagesScreen()

            "sounds_key" -> {
                navController.navigate(R.id.sounds_pref)
            }

            "do_not_disturb_key" -> {
                // This key flips the DND state instead of opening a screen.
                toggleDndPreference()
            }

            "dnd_time_key" -> {
                navController.navigate(R.id.select_time_period_pref)
            }

            "calling_key" -> {
                navController.navigate(R.id.calling_pref)
            }

            "profile_key" -> {
                navController.navigate(R.id.profile)
            }

            "vote_feature_key" -> {
                navController.navigate(R.id.vote_on)
            }

            "device_key" -> {
                navController.navigate(R.id.device_pref)
            }

            "push_notifications_verify" ->
                viewModel.verifyingPushNotifications()

            "push_notifications_console" ->
                showPushConsole()

            "voicemail_key" ->
                showVoicemailSettings()

            "messaging_templates_key" -> {
                navController.navigate(R.id.nav_messaging_templates)
            }

            "legal_key" -> navController.navigate(R.id.legal_pref)
        }
    }

    private fun showVoicemailSettings() {
        // The lifecycleScope coroutine is cancelled when the fragment's lifecycle is destroyed.
        // With a single mailbox and no personal box available, the coroutine returns without
        // navigating.
        lifecycleScope.launch {
            val navController = findNavController()
            if (viewModel.isMultipleVoicemailBoxes) {
                // multiple voicemail boxes
                navController.navigate(R.id.voicemail_selector)
            } else {
                // single voicemail box (Personal)
                val personalVoicemail = viewModel.personalVoicemailBox ?: return@launch
                navController.navigate(
                    MoreFragmentV2Directions.actionToConfigureVoicemailBox(
                        personalVoicemail.vmBoxId,
                        personalVoicemail.boxName
                    )
                )
            }
        }
    }

    private fun showPushConsole() {
        PushConsoleActivity.start(context)
    }

    private fun toggleDndPreference() {
        dndViewModel.toggleDnd()
        viewModel.setDndSummary(getTimePeriodSummary(0))
    }

    private fun showLanguagesScreen() {
        // Below API 33 this branch does not match, so the tap has no effect.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> showLanguagesScreenApi33()
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun showLanguagesScreenApi33() {
        val intent = Intent(Settings.ACTION_APP_LOCALE_SETTINGS)
        // A "package" URI carrying this app's package name limits the locale settings page to this
        // app.
        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
        requireActivity().startActivity(intent)
    }

    private fun getTimePeriodSummary(time: Long): String {
        return if (time > 0) {
            val formattedTime = RelativeDateTimeUtils.formatDateTime(
                requireContext(),
                time,
                RelativeDateTimeUtils.DateTimeFormat.TIME_AND_TODAY
            )
            getString(R.string.UntilAndroid, formattedTime)
        } else {
            getString(R.string.UntilITurnItOff)
        }
    }
}
