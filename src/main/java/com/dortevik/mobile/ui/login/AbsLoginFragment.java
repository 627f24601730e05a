/*
 * Base login screen that pairs a login field with phone-number formatting and a masked password
 * field, and enables a subclass-supplied login button only while both fields hold text.
 * onCreateView builds the views, prefills the last used login and registers on the event bus;
 * onDestroyView unregisters. onActivityCreated starts an account migration, and its callbacks show
 * a progress dialog and, on success, fill both fields and offer to log in. onResume reapplies the
 * configured dial plan to localization, logging and the number formatter. Web login results arrive
 * as bus events and clear fields or reach a subclass hook by auth code.
 */
package com.dortevik.mobile.ui.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.events.WebLoginEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.LoginResult;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.analytics.AnalyticsHelper;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher;
import com.dortevik.mobile.utilities.migration.AbsMigrationHelper;
import com.dortevik.mobile.utilities.migration.MigrationHelper;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must create the button through initLoginButton and reflect its state in
 * setLoginButtonEnable; onClick here only hides the keyboard.
 */
public abstract class AbsLoginFragment extends Fragment implements View.OnClickListener, AbsMigrationHelper.MigrationListener {

    protected EditText mPasswordField;
    protected EditText mLoginField;
    /**
     * One watcher instance is shared by both fields, so an edit in either one recomputes the
     * button state.
     */
    protected TextWatcher mOnTextChangeListener;
    /**
     * Set in onMigrationStarted and dismissed in onMigrationCompleted; stays null if migration
     * never reports a start.
     */
    private MaterialDialogFragment mMigrationDialog;

    protected PhoneNumberFormattingTextWatcher mOnPhoneNumberChangeListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_login, container, false);

        // The button is set up before the fields are looked up; the lambda defers
        // onLoginButtonClicked until a tap.
        initLoginButton(root, v -> onLoginButtonClicked());

        mPasswordField = (EditText) root.findViewById(R.id.password_field);
        mPasswordField.setTypeface(Typeface.DEFAULT);
        mPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        mLoginField = (EditText) root.findViewById(R.id.login_field);

        ServiceManager serviceManager = ServiceManager.getInstance();

        ConfigurationModel configuration = ((IConfigurationManager) serviceManager.getManager("configuration")).getConfiguration();
        // The formatter is built from the configured dial plan and caps length at the integer
        // resource; setDialplan later updates its country code.
        mOnPhoneNumberChangeListener = new PhoneNumberFormattingTextWatcher(configuration.getDialplan(), getResources().getInteger(R.integer.edit_text_number_max_length), false) {
            @Override
            public void afterTextChanged(Editable s) {
                // Deletes '+' characters found after position 0 before the base formatting runs,
                // e.g. "+1+23" becomes "+123" (the '+' at index 2 is removed).
                if (s.toString().contains("+")) {
                    String plus = "+";
                    for (int i = 1; i < s.length(); i++) {
                        if (s.charAt(i) == plus.charAt(0)) {
                            s.delete(i, i+1);
                        }
                    }
                }
                super.afterTextChanged(s);
            }
        };

        // The login field carries two watchers: this formatter, added first, and the shared
        // enablement watcher below.
        mLoginField.addTextChangedListener(mOnPhoneNumberChangeListener);

        mOnTextChangeListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setLoginButtonEnable(isLoginButtonEnabled());
            }
        };

        mPasswordField.addTextChangedListener(mOnTextChangeListener);
        mLoginField.addTextChangedListener(mOnTextChangeListener);

        // Place the last used login name into the login field, when there is one
        String lastLogin = ((IPreferenceManager) serviceManager.getManager("preference")).getString("last_active_account_login", "");
        // The preference default is "", so an empty value means no login was stored and the field
        // is left as is.
        if (!lastLogin.isEmpty()) {
            mLoginField.setText(lastLogin);
        }

        // Needed because with no stored login no text change fires, so the initial button state
        // would never be set.
        setLoginButtonEnable(isLoginButtonEnabled());

        final EventBus bus = ServiceManager.getInstance().getEventBus();
        // The guard matters because onCreateView can run again for the same fragment, and EventBus
        // rejects registering a subscriber twice.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }

        return root;
    }

    /**
     * Allows to define is the login button enable or disable. By default it is setting up dependent from EditText
     * @return true or false
     */
    protected boolean isLoginButtonEnabled() {
        // For example, login "5551234" with an empty password gives false.
        return mLoginField.getText().length() != 0 && mPasswordField.getText().length() != 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        IConfigurationManager configManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configuration = configManager.getConfiguration();
        // Rereading on every resume lets a dial plan changed while the screen was paused reach the
        // formatter.
        setDialplan(configuration.getDialplan());
    }

    /**
     * The app locale is read from the localization manager after the dial plan is set there, and
     * the formatter's country code is updated last.
     */
    protected void setDialplan(final String dialplan) {
        ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance().getManager("localization");
        localizationManager.setCurrentDialplan(dialplan);

        SystemUtils.applySystemLocale(Locale.getDefault());

        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.setAppLocale(SystemUtils.convertLocaleToString(localizationManager.getCurrentLocale()));
        loggerManager.setSysLocale(SystemUtils.convertLocaleToString(Locale.getDefault()));

        mOnPhoneNumberChangeListener.setCountryCode(dialplan);
    }

    @Override
    public void onStart() {
        super.onStart();
        ILoggerManager logManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        // Logged on every start, so returning to the screen counts as another view.
        logManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_LOGIN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment is the listener, receiving onMigrationStarted and onMigrationCompleted.
        MigrationHelper migrationHelper = new MigrationHelper(getActivity());
        migrationHelper.startMigration(this);
    }

    @Override
    public void onClick(final View v) {
        // Uses the app's own SystemUtils, not the imported library one, with the clicked view's
        // window token.
        com.dortevik.mobile.utilities.SystemUtils.hideKeyboard(v.getWindowToken(), getActivity());
    }

    @Override
    public void onMigrationStarted() {
        mMigrationDialog = MaterialDialogFragment.createProgressDialog(getActivity(), null, getString(R.string.login_dlg_msg_migration_in_progress));
        mMigrationDialog.show(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onMigrationCompleted(final AccountModel importedAccount) {
        // dismissAllowingStateLoss lets completion close the dialog even after the activity's
        // state was saved; the check skips a dialog never shown or already removed.
        if (mMigrationDialog != null && mMigrationDialog.isAdded()) {
            mMigrationDialog.dismissAllowingStateLoss();
        }

        // A null account means nothing was imported, so the fields are left untouched and no
        // dialog appears.
        if (importedAccount != null) {
            showMigrationSuccessfulDialog();

            // Setting both fields fires the watchers, so the button becomes enabled when login and
            // password are non-empty.
            mLoginField.setText(PhoneNumberFormatter.cutNumberIfNeeded(importedAccount.getLogin()));
            mPasswordField.setText(importedAccount.getPassword());
        }
    }

    /**
     * The base version only logs the attempt and returns true; subclasses override it to perform
     * the login.
     */
    protected boolean onLoginButtonClicked() {
        ILoggerManager logManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        logManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN, CLTypes.GaAction.GA_USER_LOGIN_LOGIN_ATTEMPT);

        return true;
    }

    protected void onInvalidCredentials(int errorMessageId) {
        AbsLoginActivity loginActivity = (AbsLoginActivity) getActivity();
        // 603 is the same web auth code routed to onLoginOtherError; when the activity wants help
        // for it, the help dialog replaces the error dialog and no failure analytics are logged.
        if (loginActivity != null && loginActivity.needShowHelp(603)) {
            loginActivity.showHelpDialog();
        } else {
            MaterialDialogFragment dlg = MaterialDialogFragment.createDialog(getString(R.string.login_dlg_title_login_failed), getString(errorMessageId),
                    getString(R.string.ok), null, null);

            dlg.show(getParentFragmentManager());

            AnalyticsHelper.trackLoginErrorView();
            ILoggerManager logManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
            logManager.logCSLEventUIAlert(R.string.login_dlg_title_login_failed, errorMessageId);
            logManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN, CLTypes.GaAction.GA_USER_LOGIN_LOGIN_FAILURE,
                    CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_BAD_CREDENTALS);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mLoginField.removeTextChangedListener(mOnTextChangeListener);

        // Pairs with the registration in onCreateView so events stop reaching a fragment whose
        // views are gone.
        final EventBus bus = ServiceManager.getInstance().getEventBus();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    private void showMigrationSuccessfulDialog() {
        FragmentActivity activity = getActivity();
        // Migration can complete after the fragment is detached; then no dialog is shown.
        if (activity != null && isAdded()) {
            MaterialDialogFragment.createDialog(getString(R.string.login_dlg_title_migration_completed), getString(R.string.login_dlg_msg_migration_completed),
                    getString(R.string.ok), null, new MaterialDialogFragment.OnClickDialogListener() {
                        @Override
                        public void onDialogPositiveClick(final DialogFragment dialog) {
                            dialog.dismiss();
                            // Submits the imported credentials as if the user had tapped the login
                            // button.
                            onLoginButtonClicked();
                        }

                        @Override
                        public void onDialogNegativeClick(final DialogFragment dialog) {

                        }
                    }).show(activity.getSupportFragmentManager());
        }
    }

    /**
     * Subclasses locate their button in root and attach the given listener to it.
     */
    abstract protected void initLoginButton(final View root, final View.OnClickListener onClickListener);

    /**
     * Hook for web auth code 603; the base version ignores it.
     */
    protected void onLoginOtherError(LoginResult loginResult) {
        // Do nothing
    }

    /**
     * Called from onCreateView and after every text change with the result of
     * isLoginButtonEnabled.
     */
    abstract protected void setLoginButtonEnable(boolean isEnabled);

    /**
     * MAIN thread mode keeps the field updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebLoginEvent(WebLoginEvent event) {
        final LoginResult loginResult = event.getLoginResult();
        // A null result is ignored, as is any code other than 401 and 603.
        if (loginResult != null) {
            int errCode = loginResult.getWebAuthCode();
            switch (errCode) {
                case 401:
                    // Login, password is not correct
                    resetFields(false);
                    break;
                case 603:
                    onLoginOtherError(loginResult);
                    break;
                default:
            }
        }
    }

    /**
     * Clears the password field, and also the login field and focus when requested
     */
    protected void resetFields(final boolean resetFocus) {
        // With no activity the fragment is detached and nothing is cleared.
        if (getActivity() != null) {
            mPasswordField.setText("");
            // True also empties the login field and removes focus from both fields.
            if (resetFocus) {
                mLoginField.setText("");
                mPasswordField.clearFocus();
                mLoginField.clearFocus();
            }
        }
    }
}
