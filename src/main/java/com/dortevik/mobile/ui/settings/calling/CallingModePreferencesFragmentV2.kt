/*
 * Runs the calling-mode settings screen, where the user picks VoIP or cellular calling and, for
 * cellular, sets a cellular number and a keypress requirement. A held CellularConfig drives the
 * radio buttons and whether the cellular rows are attached to the screen. It comes from the
 * locally saved copy on resume, and is replaced by configs carried on main-thread bus events after
 * an async account-settings fetch or update. User edits change that config, then upload it through
 * updateCellularConfigAsync behind a progress dialog that the following CellularConfigUpdatedEvent
 * dismisses. Bus registration spans onViewCreated to onDestroyView, and a new cellular number
 * comes back as a fragment result.
 */
package com.dortevik.mobile.ui.settings.calling

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreference
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.events.CallingModeReceivedEvent
import com.dortevik.android.asl.events.CellularConfigUpdatedEvent
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.CellularConfig
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.registerBusSubscriber
import com.dortevik.android.asl.utils.unregisterBusSubscriber
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.settings.AbsPreference
import com.dortevik.mobile.ui.settings.CustomRadioButtonPreference
import com.dortevik.mobile.ui.settings.PreferencesMoreActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class  CallingModePreferencesFragmentV2 : BasePreferenceFragment(),
    Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener,
AbsPreference.OnPreferenceStateListener {
    /**
     * Holds the direct numbers from the last successful CallingModeReceivedEvent and is handed as
     * an array to the change-number screen; a failed fetch keeps the previous list, which starts
     * empty.
     */
    private var directNumbers: List<String> = arrayListOf()

    /**
     * While this is null, isPreferenceCanBeUpdated is false, so every radio click and switch
     * change is rejected.
     */
    private var cellularConfig: CellularConfig? = null
    private var prefScreen: PreferenceScreen? = null
    private var prefVoipRadioBtn: CustomRadioButtonPreference? = null
    private var prefCellularRadioBtn: CustomRadioButtonPreference? = null
    private var prefCellularNumber: Preference? = null
    private var prefCellularRequireKeypress: SwitchPreference? = null

    private var progressDialog: MaterialDialogFragment? = null
    private var currentToast: Toast? = null

    /**
     * Set in onViewCreated, so the resume right after view creation skips the fetch in init;
     * cleared in onPause, so every later resume fetches the account settings again.
     */
    private var mIsInitialized = false

    /**
     * The managers are looked up from ServiceManager on every access rather than cached in fields.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handle change cellular number request
        setFragmentResultListener(EXTRA_CELLULAR_CHANGE_KEY) { _, bundle ->
            onActivityResultOk(bundle.getString(BUNDLE_CELLULAR_NUMBER))
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_calling_mode)
        prefScreen = findPreference(SCREEN_KEY)

        prefVoipRadioBtn = findPreference(VOIP_RADIO_BTN)
        prefVoipRadioBtn?.apply {
            setIconClickListener { showDetails(CellularConfig.CallingPreference.VOIP) }
            onPreferenceClickListener = this@CallingModePreferencesFragmentV2
        }

        prefCellularRadioBtn = findPreference(CELLULAR_RADIO_BTN)
        prefCellularRadioBtn?.apply {
            setIconClickListener { showDetails(CellularConfig.CallingPreference.CELLULAR) }
            onPreferenceClickListener = this@CallingModePreferencesFragmentV2
            setListener(this@CallingModePreferencesFragmentV2)
        }
        prefCellularNumber = findPreference(CELLULAR_NUMBER)
        prefCellularRequireKeypress = findPreference(CELLULAR_REQUIRE_KEYPRESS)

        // The cellular rows start detached from the screen and are attached only when a CELLULAR
        // preference reaches setCallingPreferenceState.
        showCellularPrefs(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mIsInitialized = true
        registerBusSubscriber(this)
        // Pull-to-refresh repeats the same account-settings fetch that init triggers.
        refresher.setOnRefreshListener { this.getPreferences() }
    }

    override fun onViewBinded() {
        // Reapplies the held config once the views are bound, because setRadioButtonChecked does
        // nothing while a preference's radioButton is still null.
        handleCellularConfig(this.cellularConfig)
    }

    override fun onResume() {
        super.onResume()
        init()
    }

    private fun init() {
        // The saved local copy is loaded only when nothing is held yet, so a config received from
        // an event is kept across pause and resume.
        if (cellularConfig == null) {
            cellularConfig = accountPreferencesManager.cellularConfigLocal
        }

        if (!mIsInitialized) {
            getPreferences()
            mIsInitialized = true
        }

        // Shows the held config at once, before the async fetch answers.
        handleCellularConfig(this.cellularConfig)
    }

    override fun onPause() {
        mIsInitialized = false
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_CALLING_MODE)
    }

    override fun getPreferences() {
        super.getPreferences()
        // The answer comes as CallingModeReceivedEvent. Until that handler or processErrorEvent
        // clears the refreshing flag, isPreferenceCanBeUpdated blocks all edits.
        accountPreferencesManager.getKazooAccountSettingsAsync()
        refresher.isRefreshing = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBusSubscriber(this)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // A false result tells the preference framework the click was not handled, for example
        // when the chosen mode is already active or editing is blocked.
        var result = false
        when (preference.key) {
            VOIP_RADIO_BTN -> result = setCallingMode(CellularConfig.CallingPreference.VOIP)
            CELLULAR_RADIO_BTN -> result = setCallingMode(CellularConfig.CallingPreference.CELLULAR)
            VOIP_DETAILS -> {
                showDetails(CellularConfig.CallingPreference.VOIP)
                result = true
            }
            CELLULAR_DETAILS -> {
                showDetails(CellularConfig.CallingPreference.CELLULAR)
                result = true
            }
            CELLULAR_NUMBER -> {
                val directNumbers = this.directNumbers.toTypedArray()
                // Empty strings are passed when no country or cellular number is known, so the
                // navigation arguments are never null.
                val country = appConfigManager.appConfig?.country?.countryKey ?: ""
                val cellualarCallingNumber = cellularConfig?.cellularNumber ?: ""
                val action = CallingModePreferencesFragmentV2Directions
                    .actionToChangeNumberScreen(directNumbers, country, cellualarCallingNumber)
                findNavController().navigate(action)
                result = true
            }
            else -> { }
        }
        return result
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        var result = false
        // Only the keypress switch is handled here; any other key returns false and its change is
        // refused.
        if (CELLULAR_REQUIRE_KEYPRESS == preference.key) {
            result = setRequireKeypress(preference as SwitchPreference, newValue)
        }
        return result
    }

    private fun setRequireKeypress(preference: SwitchPreference, newValue: Any): Boolean {
        var result = false
        // On false the switch keeps its old checked state, because the framework does not apply a
        // refused change.
        if (isPreferenceCanBeUpdated) {
            cellularConfig?.requireKeypress = (newValue as Boolean)
            preference.isChecked = (newValue as Boolean)
            checkAndUpdateGlobalCellConfig()
            result = true
        }
        return result
    }

    private fun setCallingMode(callingPreference: CellularConfig.CallingPreference): Boolean {
        var result = false
        // The held config gets the new preference before checkAndUpdateGlobalCellConfig reads it,
        // and logging happens only for accepted changes.
        if (isCallingPreferenceCanBeUpdated(callingPreference)) {
            setCallingPreferenceState(callingPreference)
            checkAndUpdateGlobalCellConfig()
            logCallingMode(callingPreference)
            result = true
        }
        return result
    }

    private fun logCallingMode(callingPreference: CellularConfig.CallingPreference) {
        if (callingPreference == CellularConfig.CallingPreference.CELLULAR) {
            loggerManager.logCircuitSwitchEnabled()
        } else {
            loggerManager.logCircuitSwitchDisabled()
        }
    }

    /**
     * Reselecting the mode that is already active returns false, so no upload or log is sent for
     * it.
     */
    private fun isCallingPreferenceCanBeUpdated(callingPreference: CellularConfig.CallingPreference): Boolean {
        var result = false
        if (isPreferenceCanBeUpdated) {
            val currentPreference = cellularConfig?.callingPreference
            if (currentPreference != callingPreference) {
                result = true
            }
        }
        return result
    }

    /**
     * Edits need a held config and no fetch in flight, so a user change is not overwritten by a
     * fetch answer that is still pending.
     */
    private val isPreferenceCanBeUpdated: Boolean
        get() = cellularConfig != null && !refresher.isRefreshing

    private fun onActivityResultOk(newCellularNumber: String?) {
        if (newCellularNumber != null) {
            // Reloads the saved local copy first so the new number is written onto it. The mode is
            // set to CELLULAR together with the number, and no progress dialog is shown for this
            // upload.
            handleCellularConfig(accountPreferencesManager.cellularConfigLocal)

            cellularConfig?.cellularNumber = newCellularNumber
            cellularConfig?.callingPreference = CellularConfig.CallingPreference.CELLULAR
            accountPreferencesManager.updateCellularConfigAsync(cellularConfig)
        }
    }

    /**
     * Rows are added to or removed from the screen rather than hidden, and their listeners are
     * attached again on each show.
     */
    private fun showCellularPrefs(isShow: Boolean) {
        if (isShow) {
            prefCellularNumber?.let { prefScreen?.addPreference(it) }
            prefCellularRequireKeypress?.let { prefScreen?.addPreference(it) }

            prefCellularNumber?.onPreferenceClickListener = this
            prefCellularRequireKeypress?.onPreferenceChangeListener = this


            val cellularNumber = cellularConfig?.cellularNumber
            // Shows the formatted number, or a prompt string when the number is null or empty; the
            // switch defaults to off when there is no config.
            if (!cellularNumber.isNullOrEmpty()) {
                prefCellularNumber?.summary = PhoneNumberFormatter.formatNumber(cellularNumber)
            } else {
                prefCellularNumber?.setSummary(R.string.PleaseEnterValidCellularNumber)
            }
            prefCellularRequireKeypress?.isChecked = (cellularConfig?.requireKeypress ?: false)
        } else {
            prefCellularNumber?.let { prefScreen?.removePreference(it) }
            prefCellularRequireKeypress?.let { prefScreen?.removePreference(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCellularConfigUpdated(event: CellularConfigUpdatedEvent) {
        // The progress dialog is closed whatever the status; on failure handleCellularConfig
        // leaves the held config unchanged.
        dismissProgressDialog()
        handleCellularConfig(event.config, event.status)
    }

    /**
     * With EventBus priority 1, this handler receives the event before lower-priority subscribers
     * on the same thread mode.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onCallingModeReceived(event: CallingModeReceivedEvent) {
        refresher.isRefreshing = false
        val status = event.status
        if (status.isSuccess) {
            directNumbers = event.directNumbers
        } else {
            ASLog.d("Can't get account's direct numbers.")
        }
        // The event's device config is applied only when the status is a success, through the
        // two-argument handleCellularConfig.
        handleCellularConfig(event.deviceModel, status)
    }

    /**
     * Only failures that are not IO errors show a dialog. For example, a failed job with isIoError
     * true leaves errorMessage empty, so no dialog appears but refreshing still stops.
     */
    private fun handleCellularConfig(cellCfg: CellularConfig?, result: JobResult<*>) {
        var errorMessage = ""
        if (result.isSuccess) {
            handleCellularConfig(cellCfg)
        } else if (!result.isIoError) {
            errorMessage = getString(R.string.ErrorUnableToConnect)
        }
        processErrorEvent(errorMessage)
    }

    private fun handleCellularConfig(cellCfg: CellularConfig?) {
        // A null config is ignored, so the currently held config and UI stay as they are.
        if (cellCfg != null) {
            cellularConfig = cellCfg
            setCallingPreferenceState(cellCfg.callingPreference)
        }
    }

    private fun checkAndUpdateGlobalCellConfig() {
        // Cellular mode with no number blocks the upload. VOIP with any number gives true;
        // CELLULAR with an empty number gives false and shows the toast, while the UI already
        // shows cellular. When cellularConfig is null, the first clause is already true, so the !!
        // is not reached.
        val isNeedUpdateCellConfig = cellularConfig?.callingPreference != CellularConfig.CallingPreference.CELLULAR || !cellularConfig!!.cellularNumber.isNullOrEmpty()
        if (isNeedUpdateCellConfig) {
            showProgressDialog()
            accountPreferencesManager.updateCellularConfigAsync(cellularConfig)
            // The roaming-check timestamp is reset only when an upload is actually sent.
            accountPreferencesManager.resetRoamingCheckTimestamp()
        } else {
            showEmptyCellNumberToast()
        }
    }

    private fun processErrorEvent(errorMessage: String) {
        // The dialog needs an attached activity, but the refreshing flag is cleared in every case.
        activity?.let { activity ->
            if (errorMessage.isNotEmpty()) {
                val dialog = MaterialDialogFragment.createDialog(
                    getString(R.string.ErrorDlgTitleConnectionError),
                    errorMessage,
                    getString(R.string.Ok),
                    null,
                    null
                )
                dialog.show(activity.supportFragmentManager)
            }
        }
        refresher.isRefreshing = false
    }

    private fun showDetails(state: CellularConfig.CallingPreference?) {
        // A null state maps to no page and opens nothing; otherwise the page key goes to
        // PreferencesMoreActivity.loadUrl.
        val page = when (state) {
            CellularConfig.CallingPreference.CELLULAR -> "cellular"
            CellularConfig.CallingPreference.VOIP -> "voip"
            else -> null
        }
        page?.let {
            PreferencesMoreActivity.loadUrl(requireContext(), page)
        }
    }

    private fun setCallingPreferenceState(callingPreference: CellularConfig.CallingPreference?) {
        callingPreference?.let {
            val isShowCellular = callingPreference == CellularConfig.CallingPreference.CELLULAR

            // Writes the preference into the held config as well as the UI, so the radio buttons,
            // the visible rows and the data stay in step.
            cellularConfig?.callingPreference = callingPreference

            setRadioButtonChecked(prefVoipRadioBtn, !isShowCellular)
            setRadioButtonChecked(prefCellularRadioBtn, isShowCellular)
            showCellularPrefs(isShowCellular)
        }
    }

    private fun setRadioButtonChecked(radioButtonPreference: CustomRadioButtonPreference?, isChecked: Boolean) {
        radioButtonPreference?.radioButton?.isChecked = isChecked
    }

    private fun showEmptyCellNumberToast() {
        // A previous toast is cancelled first, so repeated taps replace the message instead of
        // queuing it.
        currentToast?.let {
            currentToast?.cancel()
        }

        // Uses the application context so the toast does not hold the activity.
        currentToast = Toast.makeText(requireActivity().applicationContext,
            R.string.CellPhoneEmptyNumber, Toast.LENGTH_SHORT)
        currentToast?.show()
    }

    private fun showProgressDialog() {
        activity?.let { activity ->
            progressDialog = MaterialDialogFragment.createProgressDialog(
                activity,
                null,
                getString(R.string.Loading)
            )
            progressDialog?.show(activity.supportFragmentManager)
        }
    }

    private fun dismissProgressDialog() {
        if (isProgressDialogShowing) {
            progressDialog?.dismissAllowingStateLoss()
        }
    }

    /**
     * The dialog counts as showing while its fragment is added to a fragment manager.
     */
    private val isProgressDialogShowing: Boolean get() = progressDialog?.isAdded ?: false

    /**
     * Turns on pull-to-refresh so the refresher used throughout this fragment responds.
     */
    override fun isRefreshingEnabled() = true

    companion object {

        const val VERIFICATION_REQUEST_CODE = 128

        /**
         * These keys have to match the keys in R.xml.preferences_calling_mode, or findPreference
         * returns null and the matching branches never run.
         */
        private const val SCREEN_KEY = "pref_calling_mode_screen"
        private const val VOIP_RADIO_BTN = "pref_radio_btn_voip"
        private const val CELLULAR_RADIO_BTN = "pref_radio_btn_cellular"
        private const val CELLULAR_DETAILS = "pref_cellular_details"
        private const val VOIP_DETAILS = "pref_voip_details"
        private const val CELLULAR_NUMBER = "pref_cellular_number"
        private const val CELLULAR_REQUIRE_KEYPRESS = "pref_cellular_require_keypress"

        /**
         * The key and bundle field name are shared with the change-number screen that sets the
         * fragment result.
         */
        const val EXTRA_CELLULAR_CHANGE_KEY = "ChangeCellularRequestKey"
        const val BUNDLE_CELLULAR_NUMBER = "CelluralChangeNumber"
    }
}
