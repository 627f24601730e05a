/*
 * Shows the signed-in account's profile as a preference list wrapped in a swipe-to-refresh
 * container, and lets the user change the account email. Each resume or swipe calls
 * getPreferences, which turns the spinner on and starts two async requests, one for basic
 * preferences and one for direct numbers. Their results come back as EventBus events on the main
 * thread; the handlers fill the name, email and direct-number summaries and turn the spinner off.
 * Email edits go through a dialog that sends an async update, and a failed update puts the event's
 * email back into the summary and may show an error dialog.
 */
package com.dortevik.mobile.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.android.asl.events.AccPrefsBasicEvent;
import com.dortevik.android.asl.events.AccPwdUpdEvent;
import com.dortevik.android.asl.events.GetDirectNumbersEvent;
import com.dortevik.android.asl.events.UpdateEmailEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.webapi.BasicModel;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeHolder;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.settings.AccountPreferencesJobs;
import com.dortevik.mobile.utilities.LocalizationUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends AbsProfileFragment implements SwipeHolder {

    /**
     * Keys must match those in both preference XML resources; NUMBER_KEY is only looked up when
     * the isolated-extension flag is off.
     */
    private static final String NAME_KEY = "pref_name";
    private static final String NUMBER_KEY = "pref_number";
    private static final String EMAIL_KEY = "pref_email";
    private static final String DIRECT_NUMBERS_KEY = "pref_direct_number";
    private static final String EXTENSION_KEY = "pref_extension";
    private static final String SCREEN_KEY = "pref_profile_screen";
    private static final String CHANGE_EMAIL_TAG = "change_email";

    private Preference mNamePreference;
    private Preference mEmailPreference;
    private Preference mDirectNumberPreference;
    private SwipeStateRefreshLayout mSwipeRefreshLayout;
    private TextInputLayout mEmailInputLayout;
    /**
     * Parent screen that showDirectNumbers adds the direct-number row to or removes it from.
     */
    PreferenceScreen mPrefScreen;

    private ConfigurationModel configurationModel;

    {
        // Instance initializer runs during construction, so configurationModel is set before
        // onCreatePreferences reads the isolated-extension flag.
        IConfigurationManager configurationManager =
                (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        configurationModel = configurationManager.getConfiguration();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The flag picks the XML resource, and the same flag later decides whether the number row
        // is looked up, so the two choices stay in step.
        addPreferencesFromResource(
                configurationModel.isIsolatedExtensionEnabled() ? R.xml.preferences_profile_regus : R.xml.preferences_profile);
        super.onCreatePreferences(bundle, rootKey);

        Preference number;
        mPrefScreen = (PreferenceScreen) findPreference(SCREEN_KEY);
        mNamePreference = findPreference(NAME_KEY);
        // Login is first shortened by cutNumberIfNeeded and then formatted for display.
        String maskedNumber = PhoneNumberFormatter.cutNumberIfNeeded(mAccountModel.getLogin());
        if (!configurationModel.isIsolatedExtensionEnabled()) {
            number = findPreference(NUMBER_KEY);
            number.setSummary(PhoneNumberFormatter.formatNumber(maskedNumber));
        }
        Preference extensionNumber = findPreference(EXTENSION_KEY);
        extensionNumber.setSummary(mAccountModel.getExtension());
        mDirectNumberPreference = findPreference(DIRECT_NUMBERS_KEY);
        // The direct-number row starts hidden and returns only when handleDirectsNumbers gets a
        // non-empty list.
        showDirectNumbers(false);
        mEmailPreference = findPreference(EMAIL_KEY);
        mEmailPreference.setOnPreferenceClickListener(this);
        // Email stays disabled until setEmail receives a non-empty address, so the change dialog
        // cannot open before an email is known.
        mEmailPreference.setEnabled(false);
    }

    /**
     * Needs mPrefScreen and mDirectNumberPreference from onCreatePreferences.
     */
    private void showDirectNumbers(boolean show) {
        if (show)
            mPrefScreen.addPreference(mDirectNumberPreference);
        else
            mPrefScreen.removePreference(mDirectNumberPreference);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Safe here only because onCreateView has already created mSwipeRefreshLayout;
        // setOnRefreshListener dereferences it without a null check.
        setOnRefreshListener(mOnRefreshListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's list view becomes a child of the inflated swipe layout, and the wrapper
        // is returned as the fragment's root view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Wrap the preference list in a swipe-to-refresh container
        View v = View.inflate(getContext(), R.layout.layout_swipe_refresh, null);
        mSwipeRefreshLayout = v.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.addView(view);
        return v;
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public boolean isRefreshing() {
        // Null check lets callers ask before onCreateView has run, unlike setRefreshing, which has
        // no guard.
        return mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched again on every resume, not only on first display.
        getPreferences();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base result is returned unchanged; the email row additionally opens the dialog,
        // prefilled with the current summary.
        boolean click = super.onPreferenceClick(preference);
        if (EMAIL_KEY.equals(preference.getKey())) {
            CharSequence summary = preference.getSummary();
            showChangeEmailDialog(summary != null ? summary.toString() : null);
        }
        return click;
    }

    @Override
    protected void getPreferences() {
        // Both result handlers call setRefreshing(false), so the first of the two events to arrive
        // hides the spinner even if the other request is still pending.
        setRefreshing(true);
        ServiceManager serviceManager = ServiceManager.getInstance();
        IAccountPreferencesManager prefsManager =
                (IAccountPreferencesManager) serviceManager.getManager("account_prefs");
        AccountPreferencesJobs.getBasicPreferencesAsync(prefsManager);
        IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
        accountManager.getDirectNumbersAsync();
    }

    private void updateEmail(String email) {
        setRefreshing(true);
        IAccountPreferencesManager accountPreferences = (IAccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");
        AccountPreferencesJobs.updateEmailAsync(accountPreferences, email);
    }

    /**
     * Priority 1 makes EventBus deliver this before default-priority subscribers on the same
     * thread mode; the base handler runs first, then the spinner stops.
     */
    @Override
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onAccPwdUpdEvent(AccPwdUpdEvent event) {
        super.onAccPwdUpdEvent(event);
        setRefreshing(false);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onAccPrefsBasicEvent(AccPrefsBasicEvent event) {
        JobResult status = event.getStatus();
        // IO errors fail silently; other failures show the connection dialog. The model is handled
        // either way, and handleBasicModel ignores null.
        if (!status.isSuccess()) {
            if (!status.isIoError()) {
                showConnectionErrorDialog();
            }
        }
        handleBasicModel(event.getBasicModel());
        setRefreshing(false);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onUpdateEmailEvent(UpdateEmailEvent event) {
        JobResult status = event.getStatus();
        ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        // On failure the summary, set early by the dialog, is replaced with the email carried by
        // the event; the error dialog appears only for non-IO errors.
        if (!status.isSuccess()) {
            setEmail(event.getEmail());
            logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PROFILE_EMAIL, CLTypes.GaAction.GA_PROFILE_FAILED);
            if (!status.isIoError()) {
                showEmailChangedFailedDialog(event.getStatus());
            }
        } else {
            logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PROFILE_EMAIL, CLTypes.GaAction.GA_PROFILE_CHANGED);
        }
        setRefreshing(false);
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onGetDirectNumbersEvent(GetDirectNumbersEvent event) {
        JobResult status = event.getStatus();
        // Numbers are applied only on success, so a failure leaves the row as it was.
        if (status.isSuccess()) {
            handleDirectsNumbers(event.getOwnDirectNumbers());
        } else if (!status.isIoError()) {
            showConnectionErrorDialog();
        }
        setRefreshing(false);
    }

    /**
     * A null model leaves the name and email untouched.
     */
    private void handleBasicModel(BasicModel basicModel) {
        if (basicModel == null) {
            return;
        }
        setEmail(basicModel.getEmail());
        mNamePreference.setSummary(createNameFromModel(basicModel));
    }

    /**
     * Enabling is one-way: an empty or null email sets the summary but never disables the row.
     */
    private void setEmail(String email) {
        mEmailPreference.setSummary(email);
        if (!TextUtils.isEmpty(email)) {
            mEmailPreference.setEnabled(true);
        }
    }

    /**
     * Null parts become empty strings around a fixed space, so a missing first name gives a
     * leading space and both missing give a single space.
     */
    private String createNameFromModel(BasicModel basicModel) {
        String name;
        String firstName = basicModel.getFirstName();
        String lastName = basicModel.getLastName();
        name = (firstName == null ? "" : firstName) + " ";
        name += lastName == null ? "" : lastName;
        return name;
    }

    /**
     * Null or empty hides the row. Otherwise each number is cut and formatted and joined by
     * newlines with no trailing one, e.g. two numbers give "first\nsecond" on two summary lines.
     */
    private void handleDirectsNumbers(List<String> directNumbers) {
        if (directNumbers == null || directNumbers.isEmpty()) {
            showDirectNumbers(false);
            return;
        }
        int size = directNumbers.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            String formatNumber = PhoneNumberFormatter.cutNumberIfNeeded(directNumbers.get(i));
            sb.append(PhoneNumberFormatter.formatNumber(formatNumber));
            if (i < size - 1) sb.append("\n");
        }
        showDirectNumbers(true);
        mDirectNumberPreference.setSummary(sb.toString());
    }

    private void showChangeEmailDialog(String email) {
        FragmentActivity activity = getActivity();
        // Without an attached activity the dialog is skipped silently.
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // A throwaway LinearLayout parent lets the inflater resolve layout params without
        // attaching the view.
        mEmailInputLayout = (TextInputLayout) inflater.inflate(R.layout.dialog_change_email, new LinearLayout(activity), false);
        // The confirm handler checks this layout's error state, and the text watcher is given the
        // same layout.
        mEmailInputLayout.setErrorEnabled(true);
        EditText editText = mEmailInputLayout.findViewById(R.id.email_edit_text);
        editText.addTextChangedListener(new EmailTextWatcher(mEmailInputLayout));
        if (!TextUtils.isEmpty(email)) {
            editText.setText(email);
            // Moves the cursor to the end of the prefilled address.
            editText.setSelection(editText.getText().length());
        }

        String dialogTitle = getString(R.string.change_email);

        // Button listeners are null here; the positive one is replaced after show(), because
        // getButton returns null before the dialog is shown. The custom listener also stops the
        // automatic dismiss, so the dialog stays open while an error is displayed.
        AlertDialog dialog = new MaterialAlertDialogBuilder(getActivity()).setTitle(dialogTitle)
            .setPositiveButton(R.string.confirm, null)
            .setNegativeButton(R.string.cancel, null)
            .setView(mEmailInputLayout).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (mEmailInputLayout.getError() == null) {
                EditText emailEditText = mEmailInputLayout.getEditText();
                if (emailEditText != null) {
                    String newEmail = emailEditText.getText().toString();
                    // The summary changes before the server answers; onUpdateEmailEvent overwrites
                    // it on failure.
                    mEmailPreference.setSummary(newEmail);
                    updateEmail(newEmail);
                }
                dialog.dismiss();
            }
        });

        // Logs the alert, the screen view and an attempt event each time the dialog opens.
        ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        logger.logCSLEventUIAlert(SystemUtils.getStringUsLocale(activity, R.string.change_email), "");
        logger.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CHANGE_EMAIL);
        logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PROFILE_EMAIL, CLTypes.GaAction.GA_PROFILE_ATTEMPT);
    }

    /**
     * Any dialog tracked in the base class's materialDialog is dismissed first, so only one stays
     * shown; this one cannot be cancelled by back or outside taps.
     */
    private void showEmailChangedFailedDialog(JobResult status) {
        dismissDialog();
        String errorMessage = LocalizationUtils.getLocalizedError(getContext(), status);
        materialDialog = new MaterialAlertDialogBuilder(getActivity()).setTitle(R.string.change_email)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .create();
        materialDialog.show();
        ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        logger.logCSLEventUIAlert(SystemUtils.getStringUsLocale(getContext(), R.string.change_email), status.getErrorMessage());
    }

    /**
     * A field initializer assigns this during construction, so it is already set when
     * onActivityCreated registers it; a swipe repeats the same fetch as onResume.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getPreferences();
        }
    };
}
