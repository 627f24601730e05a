/*
 * Shows and edits call-forwarding account preferences: the ring-external switch, the external
 * number and the extended prompt. Fetches are started on every resume, and results come back as
 * EventBus events handled on the main thread, which hand the data to the subclass through
 * handleCallForwardingData. Each user change is written into mCurrCallForwardModel, and a copy of
 * it is passed to the subclass's updateCallForwardingPreferences. The external-number dialog
 * checks input as it is typed and again on confirm, using the subclass's validation strategy.
 * Errors and connection-quality events end the parent's pull-to-refresh state and may show a
 * dialog.
 */
package com.dortevik.mobile.ui.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.android.asl.events.AccPrefsCallForwardingEvent;
import com.dortevik.android.asl.events.ConnectionQualityChangedEvent;
import com.dortevik.android.asl.events.WebRequestConnErrEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.NetworkConnectionHelper.Companion.ConnectionQuality;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.validationstrategy.IValidationStrategy;
import com.dortevik.android.asl.utils.validationstrategy.NumberValidationResult;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BasePreferenceFragment;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsCallForwardPreferencesFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, MaterialDialogFragment.OnClickDialogListener {
    /**
     * Tag given to the change-number dialog; onDialogPositiveClick matches on it to tell this
     * dialog's confirm apart from others.
     */
    private static final String CHANGE_EXT_NUMBER_TAG = "change_ext_number";

    protected PreferenceScreen mPrefScreen;
    protected PreferenceCategory mPrefMainCategory;
    protected PreferenceCategory mPrefExternalCategory;
    protected CheckBoxPreference mPrefRingExternal;
    protected Preference mPrefExtNumber;
    protected CheckBoxPreference mExtPrompt;
    /**
     * The model that edits are written into. Every save path dereferences it, so it must be set
     * before the user can toggle a preference.
     */
    protected CallForwardingPreferencesModel mCurrCallForwardModel;

    /**
     * Keys must match those in the preferences_callforward XML, because findPreference looks the
     * preferences up by them and the change and click switches branch on them.
     */
    private static final String SCREEN_KEY = "pref_callforward_screen";
    private static final String CATEGORY_KEY = "pref_callforward_category";
    private static final String EXT_CATEGORY_KEY = "pref_external_category";
    private static final String RING_EXTERNAL_KEY = "pref_ring_external";
    private static final String EXTERNAL_NUMBER_KEY = "pref_external_number";
    private static final String EXTERNAL_PROMPT_KEY = "pref_external_prompt";

    /**
     * Root of the change-number dialog. It is read from the text watcher and from the
     * positive-click handler, and it stays bound to the last dialog shown.
     */
    private TextInputLayout mExtNumberInput;
    private PhoneNumberFormattingTextWatcher mExtNumberWatcher;
    /**
     * Starts empty and is only read or filled by subclasses.
     */
    protected List<String> mOwnDirectNumbers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_callforward);
        mPrefScreen = (PreferenceScreen) findPreference(SCREEN_KEY);
        mPrefMainCategory = (PreferenceCategory) findPreference(CATEGORY_KEY);
        mPrefExternalCategory = (PreferenceCategory) findPreference(EXT_CATEGORY_KEY);
        mPrefRingExternal = (CheckBoxPreference) findPreference(RING_EXTERNAL_KEY);
        mPrefExtNumber = findPreference(EXTERNAL_NUMBER_KEY);
        mExtPrompt = (CheckBoxPreference) findPreference(EXTERNAL_PROMPT_KEY);

        mPrefRingExternal.setOnPreferenceChangeListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        ILoggerManager mLoggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        mLoggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PREFERENCES_CALLFWD);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnRefreshListner();
    }

    @Override
    protected void getPreferences() {
        super.getPreferences();
        getAllCallForwardingPreferencesAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    private void getAllCallForwardingPreferencesAsync() {
        IAccountPreferencesManager accountPreferencesManager = (IAccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");
        AccountPreferencesJobs.getAllCallForwardingPreferencesAsync(accountPreferencesManager);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case EXTERNAL_NUMBER_KEY:
                CharSequence summary = preference.getSummary();
                showChangeExtNumberDialog(summary != null ? summary.toString() : null);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (preference.getKey()) {
            case RING_EXTERNAL_KEY:
                return saveRingExternalPreference(preference, newValue);
            case EXTERNAL_PROMPT_KEY:
                return saveExtPromptPreference(preference, newValue);
            default:
                return false;
        }
    }

    /**
     * Updates the summary, the model and the visibility of the external category before sending,
     * so the UI reflects the new value at once. Returning true lets the checkbox keep its new
     * state.
     */
    protected boolean saveRingExternalPreference(Preference preference, Object newValue) {
        boolean ring = (boolean) newValue;
        setSummary(preference, ring);
        mCurrCallForwardModel.setRingExternalNumber(ring);

        showExternalNumbersPrefs(ring);
        updateCallForwardingPreferences(AccountPreferencesJobs.copyOf(mCurrCallForwardModel));

        return true;
    }

    private boolean saveExtPromptPreference(Preference preference, Object newValue) {
        mCurrCallForwardModel.setExtendedPrompt((boolean) newValue);
        setSummary(preference, newValue);

        updateCallForwardingPreferences(AccountPreferencesJobs.copyOf(mCurrCallForwardModel));
        return true;
    }

    /**
     * Adding or removing the whole external category hides the number and prompt preferences
     * together when ringing the external number is off.
     */
    protected void showExternalNumbersPrefs(boolean isShow) {
        if (isShow) {
            mPrefScreen.addPreference(mPrefExternalCategory);
            mPrefExtNumber.setOnPreferenceClickListener(this);
            mExtPrompt.setOnPreferenceChangeListener(this);
        } else {
            mPrefScreen.removePreference(mPrefExternalCategory);
        }
    }

    private void showChangeExtNumberDialog(String currNumber) {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;
        LayoutInflater inflater = activity.getLayoutInflater();
        // A throwaway LinearLayout parent gives the inflated view proper layout params without
        // attaching it. The layout's root must be a TextInputLayout for the cast below.
        View dialogView = inflater.inflate(R.layout.dialog_change_ext_number, new LinearLayout(activity), false);
        mExtNumberInput = (TextInputLayout) dialogView;
        mExtNumberInput.setErrorEnabled(true);
        EditText editText = (EditText) mExtNumberInput.findViewById(R.id.ext_number_edit_text);

        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel config = configurationManager.getConfiguration();
        mExtNumberWatcher = new PhoneNumberFormattingTextWatcher(config.getDialplan(), getResources().getInteger(R.integer.edit_text_number_max_length), true) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Keeps only digits, '#' and '*', so for example "(555) 123-4567" becomes
                // "5551234567" before validation.
                String enteredNumber = s.toString().replaceAll("[^#*0-9]", "");
                String cause = getExtNumberError(enteredNumber);

                if (cause != null) {
                    CharSequence currentError = mExtNumberInput.getError();

                    // Sets the error only when its text changes, which avoids resetting the same
                    // message on every keystroke.
                    if (currentError == null || !currentError.toString().equals(cause)) {
                        mExtNumberInput.setError(cause);
                    }
                } else {
                    mExtNumberInput.setError(null);
                }
                mExtNumberInput.invalidate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        editText.addTextChangedListener(mExtNumberWatcher);

        // Setting the text fires the watcher, so a pre-filled invalid number is flagged at once.
        // The cursor is then moved to the end.
        if (!TextUtils.isEmpty(currNumber)) {
            editText.setText(currNumber);
            editText.setSelection(editText.getText().length());
        }

        MaterialDialogFragment dialog = MaterialDialogFragment.createDialog(getString(R.string.change_ext_number), null,
                getString(R.string.confirm), getString(R.string.cancel), mExtNumberInput, this);
        dialog.show(activity.getSupportFragmentManager(), CHANGE_EXT_NUMBER_TAG);
    }

    /**
     * Returns the error to show for the stripped external number, or null when it is valid: the
     * validation's own message when it has one, otherwise the generic invalid-number one.
     */
    private String getExtNumberError(String enteredNumber) {
        NumberValidationResult validationResult =
                ContactUtils.isValidNumber(enteredNumber, true, getCallForwadValidationStrategy());
        if (validationResult.isNumberValid()) {
            return null;
        }
        return getString(validationResult.hasError()
                ? validationResult.getErrorStringResId() : R.string.invalid_number);
    }

    protected abstract IValidationStrategy getCallForwadValidationStrategy();

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        switch (dialog.getTag()) {
            case CHANGE_EXT_NUMBER_TAG:
                // A visible error keeps the dialog open, because the method returns without
                // calling dismiss.
                if (mExtNumberInput.getError() != null) {
                    return;
                }

                EditText editText = mExtNumberInput.getEditText();
                if (editText != null) {
                    // Validates again because the watcher only runs after an edit. An empty field
                    // that was never typed in has no error set, and it is caught here.
                    String enteredNumber = editText.getText().toString().replaceAll("[^#*0-9]", "");
                    String error = getExtNumberError(enteredNumber);
                    if (error != null) {
                        mExtNumberInput.setError(error);
                        return;
                    }
                    // The raw digits go into the model, while the summary shows the formatted
                    // form, which onPreferenceClick later pre-fills into the dialog.
                    mPrefExtNumber.setSummary(PhoneNumberFormatter.formatNumber(enteredNumber));
                    mCurrCallForwardModel.setExternalNumber(enteredNumber);
                    updateCallForwardingPreferences(AccountPreferencesJobs.copyOf(mCurrCallForwardModel));
                }
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    protected abstract void updateCallForwardingPreferences(CallForwardingPreferencesModel callForwardingPreferencesModel);

    /**
     * Priority 1 means this handler receives the event before lower-priority main-thread
     * subscribers. The data is handled before the status is looked at, whether or not the job
     * succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onAccPrefsCallForwardingEvent(AccPrefsCallForwardingEvent event) {
        handleCallForwardingData(event.getCallForwardingListModel());
        JobResult result = event.getStatus();
        String message;
        // A message is built only for failures that are not IO errors, falling back to a generic
        // text when none is given. For success or IO errors the message stays empty, so
        // processErrorEvent shows no dialog and only stops refreshing.
        if (!result.isSuccess() && !result.isIoError()) {
            message = result.getErrorMessage();
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.error_dlg_unable_to_connect_to_server);
            }
        } else {
            message = "";
        }

        processErrorEvent(getString(R.string.failed_to_save), message, result.getErrorCause());
    }

    protected abstract void handleCallForwardingData(ArrayList<CallForwardingPreferencesModel> callForwardingListModel);

    /**
     * Applies a fetched model to the summaries and external-category visibility, then sets
     * mPrefScreen as the fragment's screen.
     */
    protected void loadFromModel(CallForwardingPreferencesModel callForwardingPreferencesModel) {
        boolean isRing = callForwardingPreferencesModel.isRingExternalNumber();
        setSummary(mPrefRingExternal, isRing);
        showExternalNumbersPrefs(isRing);
        mPrefExtNumber.setSummary(PhoneNumberFormatter.formatNumber(callForwardingPreferencesModel.getExternalNumber()));
        setSummary(mExtPrompt, callForwardingPreferencesModel.isExtendedPrompt());

        setPreferenceScreen(mPrefScreen);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onWebRequestConnErrEvent(WebRequestConnErrEvent event) {
        // Passes an empty message, so no dialog appears and the only effect is ending the refresh
        // indicator.
        processErrorEvent(getString(R.string.error_dlg_title_connection_error), "", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onConnectionLevelChangedEvent(ConnectionQualityChangedEvent event) {
        // Any quality other than GOOD stops the refresh indicator, so it does not spin while the
        // connection is degraded.
        if (event.getQuality() != ConnectionQuality.GOOD) {
            setParentSwipeHolderRefreshing(false);
        }
    }

    /**
     * Shows a dialog only while the fragment is attached and the message is non-empty. A non-empty
     * cause selects the error dialog that includes it, and otherwise a plain OK dialog is shown.
     * The refresh indicator is stopped in every case.
     */
    protected void processErrorEvent(String title, String textId, String cause) {
        if (getActivity() != null && !textId.isEmpty()) {
            final String positiveBtnName = getString(R.string.ok);
            MaterialDialogFragment dialog;
            if (!TextUtils.isEmpty(cause)) {
                dialog = MaterialDialogFragment.createErrorDialog(getActivity(), title, textId, cause, positiveBtnName);
            } else {
                dialog = MaterialDialogFragment.createDialog(title, textId, positiveBtnName, null, null);
            }
            dialog.show(getActivity().getSupportFragmentManager());
        }
        setParentSwipeHolderRefreshing(false);
    }
}
