/*
 * Shows and edits the account's calling mode (VoIP or cellular), plus a cellular number and a
 * require-keypress flag that are on screen only in cellular mode. The shared state is the
 * CellularConfig in mCellularConfig. init loads it from local storage. Configs from EventBus
 * events or activity results replace it, user clicks change it, and updateCellularConfigAsync on
 * the account preferences manager pushes it back. The matching update event then dismisses the
 * progress dialog. A new number passes through an input dialog and then a verification activity,
 * and only that activity's OK result commits it.
 */
package com.dortevik.mobile.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.android.asl.events.CallingModeReceivedEvent;
import com.dortevik.android.asl.events.CellularConfigUpdatedEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BasePreferenceFragment;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.SwipeHolder;
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for preference clicks and changes, dialog buttons and cellular radio state, and
 * subscribes to EventBus between onCreate and onDestroy.
 */
public class CallingModePreferencesFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener,
                MaterialDialogFragment.OnClickDialogListener, AbsPreference.OnPreferenceStateListener {

    private static final String SCREEN_KEY = "pref_calling_mode_screen";

    private static final String VOIP_DETAILS = "pref_voip_details";
    private static final String CELLULAR_DETAILS = "pref_cellular_details";
    private static final String CELLULAR_NUMBER = "pref_cellular_number";
    private static final String CELLULAR_REQUIRE_KEYPRESS = "pref_cellular_require_keypress";
    private static final String VOIP_RADIO_BTN = "pref_radio_btn_voip";
    private static final String CELLULAR_RADIO_BTN = "pref_radio_btn_cellular";

    private static final String CHANGE_CELLULAR_NUMBER_TAG = "change_cellular_number";
    /**
     * Request code for VerificationCodeActivity; onActivityResultOk acts only on results carrying
     * this code.
     */
    private static final int VERIFICATION_REQUEST_CODE = 128;

    /**
     * Account direct numbers from the latest successful CallingModeReceivedEvent. The number
     * dialog rejects any of them as the user's own number.
     */
    private List<String> mDirectNumbers = new ArrayList<>();
    /**
     * Cleared in onPause so the next init, from onViewBinded or onResume, requests fresh account
     * settings once per visible period.
     */
    private boolean mIsInitialized;
    /**
     * Null until init or an event supplies a config. While null, isPreferenceCanBeUpdated refuses
     * every edit.
     */
    private CellularConfig mCellularConfig;
    private Toast mCurrentToast;

    private PreferenceScreen mPrefScreen;

    private CustomRadioButton mPrefVoipRadioBtn;
    private CustomRadioButton mPrefCellularRadioBtn;
    private Preference mPrefCellularDetails;
    private Preference mPrefCellularNumber;
    private CheckBoxPreference mPrefCellularRequireKeypress;

    private MaterialDialogFragment mProgressDialog;
    private TextInputLayout mCellularNumberInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is guarded because registering the same subscriber twice with EventBus
        // throws.
        super.onCreate(savedInstanceState);

        EventBus bus = ServiceManager.getInstance().getEventBus();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences_calling_mode);
        // Removed preferences can only be re-added through these references, so they are captured
        // before showCellularPrefs hides any of them.
        mPrefScreen = (PreferenceScreen) findPreference(SCREEN_KEY);
        mPrefVoipRadioBtn = (CustomRadioButton) findPreference(VOIP_RADIO_BTN);

        Preference prefVoipDetails = findPreference(VOIP_DETAILS);
        mPrefCellularRadioBtn = (CustomRadioButton) findPreference(CELLULAR_RADIO_BTN);
        mPrefCellularDetails = findPreference(CELLULAR_DETAILS);
        mPrefCellularNumber = findPreference(CELLULAR_NUMBER);
        mPrefCellularRequireKeypress = (CheckBoxPreference) findPreference(CELLULAR_REQUIRE_KEYPRESS);
        prefVoipDetails.setOnPreferenceClickListener(this);
        mPrefCellularDetails.setOnPreferenceClickListener(this);
        mPrefVoipRadioBtn.setOnPreferenceClickListener(this);
        mPrefCellularRadioBtn.setOnPreferenceClickListener(this);
        // The cellular radio button also reports state changes to this fragment through
        // AbsPreference.OnPreferenceStateListener.
        mPrefCellularRadioBtn.setListener(this);

        // The cellular-only rows start hidden. The false branch never reads mCellularConfig, which
        // is still null here.
        showCellularPrefs(false);
    }

    @Override
    public void onViewBinded() {
        // Both this and onResume call init. The mIsInitialized flag keeps the server request from
        // being sent twice when both run before a pause.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        init();
    }

    private void init(){
        ServiceManager sm = ServiceManager.getInstance();
        // The local config is read only while nothing newer is held, so server data already
        // received is not overwritten on resume.
        if (mCellularConfig == null) {
            IAccountPreferencesManager apm = (IAccountPreferencesManager)sm.getManager("account_prefs");
            mCellularConfig = apm.getCellularConfigLocal();
        }
        if (!mIsInitialized) {
            getPreferences();
            mIsInitialized = true;
        }
        // Re-applies the held config so the radio buttons and cellular rows match it each time the
        // view appears.
        handleCellularConfig(mCellularConfig);
    }

    @Override
    public void onPause() {
        mIsInitialized = false;
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.calling_mode_title);
        ILoggerManager manager = (ILoggerManager)ServiceManager.getInstance().getManager("logger");
        manager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_CALLING_MODE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnRefreshListner();
    }

    @Override
    protected void getPreferences() {
        super.getPreferences();
        IAccountPreferencesManager apm = (IAccountPreferencesManager) ServiceManager.getInstance()
                .getManager("account_prefs");
        // Starts an asynchronous account settings fetch. Results come back through the EventBus
        // subscribers below, not through a return value.
        apm.getKazooAccountSettingsAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus bus = ServiceManager.getInstance().getEventBus();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The CELLULAR_NUMBER case can fire only after showCellularPrefs(true) has attached this
        // listener to that row.
        switch (preference.getKey()) {
        case VOIP_DETAILS:
            showDetails(CellularConfig.CallingPreference.VOIP);
            return true;

        case CELLULAR_DETAILS:
            showDetails(CellularConfig.CallingPreference.CELLULAR);
            return true;

        case VOIP_RADIO_BTN:
            // Returns false when the selected mode is already active or editing is blocked, so the
            // click is not treated as handled.
            return setCallingMode(CellularConfig.CallingPreference.VOIP);

        case CELLULAR_RADIO_BTN:
            return setCallingMode(CellularConfig.CallingPreference.CELLULAR);

        case CELLULAR_NUMBER:
            CharSequence summary = preference.getSummary();
            // The current summary seeds the dialog. When no number is set, the summary is the hint
            // string, which the dialog's validator then flags as incorrect.
            showChangeCellularNumberDialog(summary != null ? summary.toString() : null);
            return true;
        }

        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = false;
        if (CELLULAR_REQUIRE_KEYPRESS.equals(preference.getKey())) {
            result = setRequireKeypress(preference, newValue);
        }
        return result;
    }

    /**
     * Returning false makes the preference framework discard the checkbox change, so the box keeps
     * its old state while the config is missing or a refresh is running.
     */
    private boolean setRequireKeypress(Preference pref, Object newValue) {
        if (isPreferenceCanBeUpdated()) {
            mCellularConfig.setRequireKeypress((Boolean) newValue);
            setSummary(pref, newValue);
            checkAndUpdateGlobalCellConfig();
            return true;
        }
        return false;
    }

    private boolean setCallingMode(final CellularConfig.CallingPreference callingPreference) {

        // Local state and UI change before the push. If cellular is chosen with an empty number,
        // checkAndUpdateGlobalCellConfig only shows a toast and sends nothing.
        if (isCallingPreferenceCanBeUpdated(callingPreference)) {
                setCallingPreferenceState(callingPreference);
                checkAndUpdateGlobalCellConfig();
                logCallingMode(callingPreference);
                return true;
        }
        return false;
    }

    private void logCallingMode(CellularConfig.CallingPreference callingPreference) {
        ServiceManager sm = ServiceManager.getInstance();
        ILoggerManager manager = (ILoggerManager)sm.getManager("logger");
        if (callingPreference == CellularConfig.CallingPreference.CELLULAR){
            manager.logCircuitSwitchEnabled();
        } else {
            manager.logCircuitSwitchDisabled();
        }
    }

    private boolean isCallingPreferenceCanBeUpdated(CellularConfig.CallingPreference callingPreference) {
        // Selecting the mode that is already active is treated as no change, so nothing is logged
        // or pushed.
        return isPreferenceCanBeUpdated() && mCellularConfig.getCallingPreference() != callingPreference;
    }

    private boolean isPreferenceCanBeUpdated() {
        SwipeHolder swHolder = getParentActivitySwipeHolder();
        // Edits are blocked while the parent swipe holder is refreshing, because a refresh ends by
        // replacing mCellularConfig.
        return mCellularConfig != null && swHolder != null && !swHolder.isRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ServiceManager sm = ServiceManager.getInstance();
        IAccountPreferencesManager apm = (IAccountPreferencesManager)sm.getManager("account_prefs");
        // Reloads the local config for every result, whatever the request or result code, so the
        // screen stays in sync even after a cancelled verification.
        CellularConfig cellularConfig = apm.getCellularConfigLocal();
        handleCellularConfig(cellularConfig);

        if (resultCode == Activity.RESULT_OK) {
            onActivityResultOk(requestCode, data);
        }
    }

    private void onActivityResultOk(int requestCode, Intent data) {
        if (requestCode == VERIFICATION_REQUEST_CODE && data != null) {
            showProgressDialog();
            // handleCellularConfig above may have just replaced mCellularConfig. The verified
            // number and cellular mode are written onto that fresh object and then pushed.
            mCellularConfig.setCellularNumber(data.getStringExtra("extra_cell_number"));
            mCellularConfig.setCallingPreference(CellularConfig.CallingPreference.CELLULAR);
            ServiceManager sm = ServiceManager.getInstance();
            IAccountPreferencesManager apm = (IAccountPreferencesManager)sm.getManager("account_prefs");
            apm.updateCellularConfigAsync(mCellularConfig);
        }
    }

    private void showCellularPrefs(boolean isShow) {
        if (isShow) {
            mPrefScreen.addPreference(mPrefCellularNumber);
            mPrefScreen.addPreference(mPrefCellularRequireKeypress);
            // Listeners are reattached each time the rows are shown, because the rows are removed
            // and re-added whenever the mode switches.
            mPrefCellularDetails.setOnPreferenceClickListener(this);
            mPrefCellularNumber.setOnPreferenceClickListener(this);
            mPrefCellularRequireKeypress.setOnPreferenceChangeListener(this);
            String number = mCellularConfig.getCellularNumber();
            // An empty or null number shows the hint text; otherwise the summary shows the
            // formatted number.
            if (TextUtils.isEmpty(number)) {
                mPrefCellularNumber.setSummary(R.string.calling_mode_cellular_number_hint);
            } else {
                mPrefCellularNumber.setSummary(PhoneNumberFormatter.formatNumber(number));
            }
            setSummary(mPrefCellularRequireKeypress, mCellularConfig.getRequireKeypress());

        } else {
            mPrefScreen.removePreference(mPrefCellularNumber);
            mPrefScreen.removePreference(mPrefCellularRequireKeypress);
        }
    }

    private void showChangeCellularNumberDialog(String presetNumber) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            LinearLayout vlg = new LinearLayout(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            mCellularNumberInput = (TextInputLayout)inflater.inflate(R.layout.dialog_change_cellular_number, vlg, false);
            mCellularNumberInput.setErrorEnabled(true);

            EditText editor = (EditText) mCellularNumberInput.findViewById(R.id.cellular_number_edit_text);
            IConfigurationManager cfm = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
            ConfigurationModel cfg = cfm.getConfiguration();
            editor.addTextChangedListener(new PhoneNumberFormattingTextWatcher(cfg.getDialplan()) {

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Keeps only digits, '#' and '*'. For example, "(555) 123-4567" becomes
                    // "5551234567", whose length of 10 passes the length check.
                    String number = s.toString().replaceAll("[^#*0-9]", "");
                    int len = number.length();
                    // Rejects empty input, more than 11 digits, numbers ContactUtils does not
                    // accept, and any '*'.
                    if (len == 0 || len > 11 || !ContactUtils.isValidNumber(number, true) || number.contains("*")) {
                        CharSequence error = mCellularNumberInput.getError();
                        String incorrectNumber = getString(R.string.calling_mode_cellular_number_incorrect);
                        // The error is set only when it differs from the current one, so repeated
                        // keystrokes do not keep resetting the same message.
                        if (error == null || !error.toString().equals(incorrectNumber)) {
                            mCellularNumberInput.setError(incorrectNumber);
                        }
                    } else if (SystemUtils.isOwnNumber(number, mDirectNumbers)) {
                        mCellularNumberInput.setError(getString(R.string.phone_number_own_number));
                    } else {
                        mCellularNumberInput.setError(null);
                    }
                    mCellularNumberInput.invalidate();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            if (!TextUtils.isEmpty(presetNumber)) {
                // setText runs the watcher above, so a preset number gets its error state straight
                // away. The cursor is then moved to the end.
                editor.setText(presetNumber);
                editor.setSelection(editor.getText().length());
            }

            MaterialDialogFragment.createDialog(getString(R.string.change_celluar_number),
                    null, getString(R.string.confirm), getString(R.string.cancel), mCellularNumberInput, this)
                    .show(activity.getSupportFragmentManager(), CHANGE_CELLULAR_NUMBER_TAG);
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        switch (dialog.getTag()) {
        case CHANGE_CELLULAR_NUMBER_TAG:
            // While the input shows an error, a confirm click does nothing and the dialog stays
            // open.
            if (mCellularNumberInput.getError() == null) {
                EditText editText = mCellularNumberInput.getEditText();
                if (editText != null) {
                    String editedNumber = editText.getText().toString();
                    if (TextUtils.isEmpty(editedNumber)) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.cell_phone_empty_number, Toast.LENGTH_SHORT).show();
                        mPrefCellularNumber.setSummary(R.string.calling_mode_cellular_number_hint);
                    } else {
                        // The saved number is the stripped form passed through cutNumberIfNeeded.
                        // The check against it skips verification when it equals the current
                        // number.
                        String internationalNumber = PhoneNumberFormatter.cutNumberIfNeeded(editedNumber.replaceAll("[^#*0-9]", ""));
                        if (!internationalNumber.equals(mCellularConfig.getCellularNumber())) {
                            // The summary is updated before verification completes. If
                            // verification is cancelled, onActivityResult restores state from the
                            // local config.
                            mPrefCellularNumber.setSummary(PhoneNumberFormatter.formatNumber(internationalNumber));
                            Intent intentActivity = new Intent(getActivity(), VerificationCodeActivity.class);
                            intentActivity.putExtra("extra_cell_number", internationalNumber);
                            startActivityForResult(intentActivity, VERIFICATION_REQUEST_CODE);
                        }
                    }
                }
                dialog.dismiss();
            }
            break;
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCellularConfigUpdated(CellularConfigUpdatedEvent event) {
        // Closes the progress dialog opened by checkAndUpdateGlobalCellConfig or
        // onActivityResultOk before applying the server's answer.
        dismissProgressDialog();
        handleCellularConfig(event.getConfig(), event.getStatus());
    }

    /**
     * Priority 1 delivers this event here before lower-priority subscribers on the same posting
     * thread.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onCallingModeReceived(CallingModeReceivedEvent event) {
        JobResult status = event.getStatus();
        if (status.isSuccess()) {
            // On failure the previous direct numbers stay in place, so the own-number check keeps
            // working with older data.
            mDirectNumbers = event.getDirectNumbers();
        } else {
            ASLog.d("Can't get account's direct numbers.");
        }
        handleCellularConfig(event.getDeviceModel(), status);
    }

    private void handleCellularConfig(CellularConfig cellCfg, JobResult jr) {
        // IO errors leave the message empty, so no dialog is shown. Any other failure shows the
        // connection error dialog.
        String errorMessage = "";
        if (jr.isSuccess()) {
            handleCellularConfig(cellCfg);
        } else if (!jr.isIoError()) {
            errorMessage = getString(R.string.error_dlg_unable_to_connect_to_server);
        }
        // Called on every outcome, because processErrorEvent also ends the swipe refresh that
        // blocks edits.
        processErrorEvent(errorMessage);
    }

    private void handleCellularConfig(CellularConfig cellCfg) {
        // A null config is ignored, leaving the current state and UI untouched.
        if (cellCfg != null) {
            mCellularConfig = cellCfg;
            setCallingPreferenceState(cellCfg.getCallingPreference());
        }
    }

    private void checkAndUpdateGlobalCellConfig() {
        boolean isCellularPreference = mCellularConfig.getCallingPreference() == CellularConfig.CallingPreference.CELLULAR;
        if (isCellularPreference && TextUtils.isEmpty(mCellularConfig.getCellularNumber())){
            // A cellular mode with no number is never sent to the server; the user only sees the
            // toast.
            showEmptyCellNumberToast();
        } else {
            showProgressDialog();
            IAccountPreferencesManager apm =  (IAccountPreferencesManager) ServiceManager.getInstance()
                    .getManager("account_prefs");
            apm.updateCellularConfigAsync(mCellularConfig);
            // After each pushed change the roaming check timestamp is reset, so the next roaming
            // check is not skipped as recent.
            apm.resetRoamingCheckTimestamp();
        }
    }

    private void processErrorEvent(String errorMessage) {
        FragmentActivity activity = getActivity();
        if (activity != null && !errorMessage.isEmpty()) {
            MaterialDialogFragment.createDialog(getString(R.string.error_dlg_title_connection_error),
                    errorMessage, getString(R.string.ok), null, null)
                    .show(activity.getSupportFragmentManager());
        }
        // Runs even without an activity or message, so the refresh indicator always stops.
        setParentSwipeHolderRefreshing(false);
    }

    private void showDetails(CellularConfig.CallingPreference callingMode) {

        String page = null;
        if (callingMode == CellularConfig.CallingPreference.CELLULAR) {
            page = "cellular";
        } else if (callingMode == CellularConfig.CallingPreference.VOIP){
            page = "voip";
        }
        if (page != null) {
            PreferencesMoreActivity.loadUrl(getContext(), page);
        }
    }

    private void setCallingPreferenceState(CellularConfig.CallingPreference callingPreference) {
        if(callingPreference != null){
            boolean isCellularPreference = callingPreference == CellularConfig.CallingPreference.CELLULAR;
            // The config is updated together with the UI, so server-supplied and user-chosen modes
            // follow the same path.
            mCellularConfig.setCallingPreference(callingPreference);
            // The two radio buttons are set here as exact opposites of each other.
            setRadioButtonChecked(mPrefVoipRadioBtn, !isCellularPreference);
            setRadioButtonChecked(mPrefCellularRadioBtn, isCellularPreference);
            showCellularPrefs(isCellularPreference);
    
        }
    }

    private void setRadioButtonChecked(CustomRadioButton radioButtonPreference, boolean isChecked) {
        AppCompatRadioButton radioButton = radioButtonPreference.getRadioButton();
        // The radio view may not exist yet before the preference view is bound. Null is skipped,
        // and init re-applies the state from onViewBinded.
        if (radioButton != null){
            radioButton.setChecked(isChecked);
        }
    }

    private void showEmptyCellNumberToast() {
        // Any earlier toast is cancelled so repeated taps show one message instead of a queue.
        if (mCurrentToast != null) {
            mCurrentToast.cancel();
        }
        mCurrentToast = Toast.makeText(getActivity().getApplicationContext(),
                R.string.cell_phone_empty_number, Toast.LENGTH_SHORT);
        mCurrentToast.show();
    }

    private void showProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mProgressDialog = MaterialDialogFragment.createProgressDialog(activity, null, getString(R.string.dlg_msg_please_wait));
            mProgressDialog.show(activity.getSupportFragmentManager());
        }
    }

    private void dismissProgressDialog() {
        if (isProgressDialogShowing()) {
            // Dismissing while allowing state loss lets an update event that arrives after the
            // fragment's state is saved still close the dialog.
            mProgressDialog.dismissAllowingStateLoss();
        }
    }

    private boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isAdded();
    }
}
