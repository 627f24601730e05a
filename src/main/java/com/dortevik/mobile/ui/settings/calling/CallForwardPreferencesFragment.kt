/*
 * Shows a call-forwarding settings screen that mirrors state held in the activity-scoped
 * CallForwardingViewModel and sends user edits back to it. Preferences are inflated in
 * onCreatePreferences, then the LiveData observers set in onViewCreated push values into the
 * switches, the number summary and the category title. onResume and pull-to-refresh ask the view
 * model to reload. Toggling a switch calls the matching view model update, while tapping the
 * number row opens an editor whose result comes back through a fragment result listener and is
 * cleaned before saving. The fragment stays on the event bus from onCreate to onDestroy, so a
 * connection error stops the refresh spinner.
 */
package com.dortevik.mobile.ui.settings.calling

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.events.WebRequestConnErrEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.android.asl.utils.registerBusSubscriber
import com.dortevik.android.asl.utils.unregisterBusSubscriber
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.network.ConnectivityViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallForwardPreferencesFragment : BasePreferenceFragment(),
        Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private var prefScreen: PreferenceScreen? = null
    private var prefMainCategory: PreferenceCategory? = null
    private var prefRingExternal: SwitchPreference? = null
    private var prefExtNumber: Preference? = null
    private var prefExtPrompt: SwitchPreference? = null

    private val connectivityViewModel: ConnectivityViewModel by activityViewModels()
    private val callForwardingViewModel: CallForwardingViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any view exists, so a result delivered on return from the
        // number editor is still handled. A missing number becomes "", which leads to the
        // empty-number toast in updateExternalNumber.
        setFragmentResultListener("EXTRA_CALL_FORWARD_KEY") { _, bundle ->
            val newNumber = bundle.getString("BUNDLE_CALL_FORWARD_CHANGE_NUMBER") ?: ""
            updateExternalNumber(newNumber)
        }
        // Paired with unregisterBusSubscriber in onDestroy, so the subscription spans the
        // fragment's whole lifetime rather than only its view.
        registerBusSubscriber(this)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_callforward)
        prefScreen = findPreference(SCREEN_KEY)
        prefMainCategory = findPreference(CATEGORY_KEY)
        prefRingExternal = findPreference(RING_EXTERNAL_KEY)
        prefExtNumber = findPreference(EXTERNAL_NUMBER_KEY)
        prefExtPrompt = findPreference(EXTERNAL_PROMPT_KEY)

        // The root screen is installed first, and showDefaultPreferences then removes the number
        // and prompt rows until the view model reports that forwarding is enabled.
        setPreferenceScreen(prefScreen)
        showDefaultPreferences()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pull-to-refresh sends the same request as onResume, and the spinner is then driven by
        // the loading observer below.
        refresher.setOnRefreshListener {
            getPreferences()
        }

        callForwardingViewModel.error.observe(viewLifecycleOwner) {
            showCommonServerErrorSnackbar()
        }

        callForwardingViewModel.loading.observe(viewLifecycleOwner) {
            refresher.isRefreshing = it
        }

        callForwardingViewModel.chosenNumber.observe(viewLifecycleOwner) {
            prefMainCategory?.title = PhoneNumberFormatter.formatNumber(it)
        }

        // Setting isChecked from code does not invoke onPreferenceChange, so this value is not
        // sent back to the view model. It also decides whether the number and prompt rows are on
        // screen.
        callForwardingViewModel.callForwardingEnabled.observe(viewLifecycleOwner) {
            prefRingExternal?.isChecked = it
            showExternalNumbersPrefs(it)
        }

        // An empty number keeps the previous summary. The toast appears only while the forwarding
        // switch is on, for example when forwarding is enabled but no number is saved.
        callForwardingViewModel.externalNumber.observe(viewLifecycleOwner) { externalNumber ->
            if (externalNumber.isNullOrEmpty()) {
                if (prefRingExternal?.isChecked == true) {
                    Toast.makeText(context, R.string.ForwardingEmptyNumber, Toast.LENGTH_SHORT).show()
                }
            } else {
                prefExtNumber?.summary = formatPhoneNumber(externalNumber)
            }
        }

        callForwardingViewModel.keyPressOnAnswerEnabled.observe(viewLifecycleOwner) {
            // A null from the view model is shown as unchecked.
            prefExtPrompt?.isChecked = it ?: false
        }

        // Collection runs only while the view is at least STARTED and is cancelled on stop. An
        // ABSENT connection turns the spinner off so it does not keep spinning while offline.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                connectivityViewModel.getConnectivityStatus().collect {
                    if (it == ConnectionQuality.ABSENT) {
                        refresher.isRefreshing = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // The manager is cast to ILoggerManager, and a screen-view event is logged on every start.
        ServiceManager.getInstance().getManager("logger").run {
            (this as ILoggerManager).logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_CALLFWD)
        }
    }

    override fun onResume() {
        super.onResume()
        // To refresh preference values
        getPreferences()
    }

    override fun isRefreshingEnabled(): Boolean = true

    /**
     * Only starts the request; results reach the screen through the observers in onViewCreated.
     */
    override fun getPreferences() {
        callForwardingViewModel.requestCallForwardingPreferences()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBusSubscriber(this)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        return when (preference.key) {
            EXTERNAL_NUMBER_KEY -> {
                // The current summary, already formatted, is passed as the editor's starting
                // value, and a missing summary becomes "".
                val action = CallForwardPreferencesFragmentDirections.actionToChangeCallForwardNumberPref(
                        preference.summary?.toString() ?: "")
                findNavController().navigate(action)
                true
            }
            else -> false
        }
    }

    /**
     * Returning true lets the switch keep the new value, while any other key returns false and the
     * change is rejected.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any) = when (preference.key) {
            RING_EXTERNAL_KEY -> saveRingExternalPreference(preference as SwitchPreference, newValue)
            EXTERNAL_PROMPT_KEY -> saveExtPromptPreference(preference as SwitchPreference, newValue)
            else -> false
        }

    /**
     * newValue is cast to Boolean, which is what a SwitchPreference supplies. The view model is
     * updated at once, and the method returns true without waiting for a server reply.
     */
    private fun saveRingExternalPreference(preference: SwitchPreference?, newValue: Any) =
            (newValue as Boolean).let {
                preference?.isChecked = it
                callForwardingViewModel.updateCallForwardingEnabled(it)
                true
            }

    private fun saveExtPromptPreference(preference: SwitchPreference, newValue: Any) =
        (newValue as Boolean).let {
            preference.isChecked = it
            callForwardingViewModel.updateKeyPressOnAnswer(it)
            true
        }

    /**
     * Rows are added to or removed from the root screen rather than hidden, and the click listener
     * is reattached each time a row is added.
     */
    private fun showExternalNumbersPrefs(isShow: Boolean) {
        prefExtNumber?.let { prefExtNumber ->
            if (isShow) {
                prefScreen?.addPreference(prefExtNumber)
                prefExtNumber.onPreferenceClickListener = this
            } else {
                prefScreen?.removePreference(prefExtNumber)
            }
        }
        prefExtPrompt?.let { prefExtPrompt ->
            if (isShow) {
                prefScreen?.addPreference(prefExtPrompt)
                prefExtPrompt.onPreferenceClickListener = this
            } else {
                prefScreen?.removePreference(prefExtPrompt)
            }
        }
    }

    /**
     * Example: "(555) 123-4567 ext*9" is cleaned to "5551234567*9".
     */
    private fun updateExternalNumber(newNumber: String?) {
        // Keep only digits, '#' and '*'
        val cleanedNumber = newNumber?.replace("[^#*0-9]".toRegex(), "")
        val formattedNumber = formatPhoneNumber(cleanedNumber ?: "")
        // The summary is set before the check below, so input with no digits, '#' or '*' shows the
        // formatted empty string and a toast, and the view model is not updated.
        prefExtNumber?.summary = formattedNumber

        if (cleanedNumber.isNullOrEmpty()) {
            activity?.let { activity ->
                Toast.makeText(activity, R.string.ForwardingEmptyNumber, Toast.LENGTH_SHORT).show()
            }
        } else {
            callForwardingViewModel.updateExternalNumber(cleanedNumber)
        }
    }

    /**
     * Delivered on the main thread, so the snackbar and the spinner can be changed directly.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onWebRequestConnErrEvent(event: WebRequestConnErrEvent) {
        showConnectionErrorSnacbar()
        refresher.isRefreshing = false
    }

    private fun showDefaultPreferences() {
        // The category title starts as the logged-in account's login, formatted as a phone number,
        // until chosenNumber replaces it. Without an account it becomes "".
        ServiceManager.getInstance().getManager("account").run {
            prefMainCategory?.title = PhoneNumberFormatter.formatNumber((this as IAccountManager).currentAccount?.login ?: "")
        }

        // Only the two switches get change listeners; the number row uses the click listener set
        // in showExternalNumbersPrefs.
        prefRingExternal?.onPreferenceChangeListener = this
        prefExtPrompt?.onPreferenceChangeListener = this
        showExternalNumbersPrefs(false)
    }

    companion object {
        /**
         * These keys must match preferences_callforward. If a key does not match, findPreference
         * returns null and the field stays null, which the safe calls throughout the class allow
         * for.
         */
        private const val SCREEN_KEY = "pref_callforward_screen"
        private const val CATEGORY_KEY = "pref_callforward_category"
        private const val RING_EXTERNAL_KEY = "pref_ring_external"
        private const val EXTERNAL_NUMBER_KEY = "pref_external_number"
        private const val EXTERNAL_PROMPT_KEY = "pref_external_prompt"
    }
}
