/*
 * Shows the voicemail settings screen, with an entry that asks the shared view model to place a
 * call and a forward-to-email switch. The switch is hidden when the view model reports several
 * voicemail boxes, and disabled for non-premier accounts. Toggling it writes the value into
 * preferencesModel, sends it through the account-preferences manager and disables the switch. The
 * switch stays disabled until an AccPrefsVoicemailEvent arrives on the event bus, which is
 * subscribed from onViewCreated to onDestroyView.
 */
package com.dortevik.mobile.ui.settings.voicemail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.events.AccPrefsVoicemailEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import com.dortevik.android.asl.utils.registerBusSubscriber
import com.dortevik.android.asl.utils.unregisterBusSubscriber
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * This fragment is used to show voicemail preferences.
 */
class VoicemailPreferencesFragment : BasePreferenceFragment(), OnPreferenceChangeListener {

    companion object {

        private const val CALL_TO_MY_VM_KEY = "voicemail_call_my_vm"
        private const val FORWARD_TO_EMAIL_CATEGORY_KEY = "voicemail_forward_to_my_email_category"
        private const val FORWARD_TO_EMAIL_KEY = "voicemail_forward_to_my_email"
    }

    private val viewModel: VoicemailSettingsViewModel by activityViewModels()

    override fun isRefreshingEnabled(): Boolean = false

    private var forwardToMyEmailPreference: SwitchPreference? = null

    /**
     * Starts as a freshly constructed model and is replaced by the model from each successful
     * AccPrefsVoicemailEvent.
     */
    private var preferencesModel: VoicemailAccountPreferencesModel? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_voicemail)
        forwardToMyEmailPreference = findPreference(FORWARD_TO_EMAIL_KEY)
        forwardToMyEmailPreference?.onPreferenceChangeListener = this
        // Visibility is set once hasMultipleVoicemailBoxes returns inside the coroutine; the
        // switch and its category are shown only when there is a single voicemail box.
        lifecycleScope.launch {
            val isSingleTerminal = !viewModel.hasMultipleVoicemailBoxes()
            forwardToMyEmailPreference?.isVisible = isSingleTerminal
            findPreference<Preference>(FORWARD_TO_EMAIL_CATEGORY_KEY)?.isVisible = isSingleTerminal
        }
        preferencesModel = VoicemailAccountPreferencesModel()
        findPreference<Preference?>(CALL_TO_MY_VM_KEY)?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                callToUserVoicemail()
                true
            }
        // Must come after findPreference above, because it disables the switch found there.
        checkAccountLevel()
    }

    private fun callToUserVoicemail() {
        viewModel.requestCall()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregistration in onDestroyView, so bus events only update preferences while
        // the view exists.
        registerBusSubscriber(this)
    }

    override fun onStart() {
        super.onStart()
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
            .logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_VOICEMAIL)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBusSubscriber(this)
    }

    /**
     * Rejects the change while the model is null or has an empty accountID, and for any key but
     * the forward-to-email switch; a false return keeps the switch's old state.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean = preferencesModel?.let {
        if (!TextUtils.isEmpty(it.accountID)) {
            when (preference.key) {
                FORWARD_TO_EMAIL_KEY -> saveForwardToEmailPreference(preference = preference as SwitchPreference, newValue = newValue)
                else -> false
            }
        } else {
            false
        }
    } ?: false

    /**
     * On success with a model, replaces preferencesModel and sets the switch's checked state from
     * it; otherwise shows the server error snackbar. In both cases the switch is re-enabled,
     * ending the disabled period started by saveForwardToEmailPreference.
     */
    @Suppress("UNUSED", "UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun onAccPrefsVoicemailEvent(accPrefsVoicemailEvent: AccPrefsVoicemailEvent) {
        if (accPrefsVoicemailEvent.status.isSuccess && accPrefsVoicemailEvent.voicemailModel != null) {
            val voicemailModel = accPrefsVoicemailEvent.voicemailModel
            preferencesModel = voicemailModel
            forwardToMyEmailPreference?.isChecked = voicemailModel?.isVoicemailMonitoring ?: false
        } else {
            showCommonServerErrorSnackbar()
        }
        forwardToMyEmailPreference?.isEnabled = true
    }

    /**
     * Check if current account is premier to disable forward to email preference.
     */
    private fun checkAccountLevel() {
        val account = (ServiceManager.getInstance().getManager("account") as IAccountManager).currentAccount
        // With no current account, the switch keeps its enabled state.
        account?.apply {
            if (!isPremier) {
                forwardToMyEmailPreference?.isEnabled = false
            }
        }
    }

    private fun saveForwardToEmailPreference(preference: SwitchPreference, newValue: Any?): Boolean {
        val accPrefsManager = ServiceManager.getInstance().getManager("account_prefs") as IAccountPreferencesManager
        // The value is stored in the model before sending, so the async path sends the model with
        // the change applied.
        preferencesModel?.isVoicemailMonitoring = newValue as Boolean
        // The feature flag chooses between sending the whole model asynchronously and sending only
        // the boolean.
        if (Feature.VOICEMAIL_PREFERENCES_FOR_EXTENSION.isEnabled) {
            accPrefsManager.updateVoicemailPreferencesAsync(preferencesModel, false)
        } else {
            accPrefsManager.updateVoicemailPreferences(newValue as Boolean)
        }
        preference.isEnabled = false
        // Returning the negation applies a switch-off at once but leaves a switch-on unchecked
        // until a successful event sets the checked state.
        return !(newValue as Boolean)
    }
}
