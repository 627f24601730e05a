/*
 * A base profile preference screen that offers password change and logout. On creation it reads
 * the current account, disables the change-password entry and asks the account manager for full
 * credentials. The entry is enabled only when an AccountFullCredentialsReadyEvent arrives with a
 * non-null account, and that account then replaces the stored model used to verify the current
 * password. The change-password dialog checks its three fields live through PasswordTextWatcher
 * subclasses and again when Confirm is pressed, then calls updatePassword. The result comes back
 * as an AccPwdUpdEvent, which shows either a success dialog or a failure dialog. Only one dialog
 * is tracked in materialDialog, and each show method dismisses the previous dialog first.
 */
package com.dortevik.mobile.ui.profile;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.android.asl.events.AccPwdUpdEvent;
import com.dortevik.android.asl.events.AccountFullCredentialsReadyEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.utils.PasswordUtils;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BasePreferenceFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsProfileFragment extends BasePreferenceFragment
    implements Preference.OnPreferenceClickListener {

  private static final String LOGOUT_KEY = "pref_logout";
  private static final String CHANGE_PSW_KEY = "pref_change_password";
  /**
   * The pattern describes exactly one character from the allowed set of letters, digits,
   * whitespace and the listed punctuation. Because String.matches requires the whole input to
   * match, the filter below only accepts insertions one character long.
   */
  private static final String PATTERN_PASSWORD = "[A-Za-z0-9~`!@#$%\\\\^&*()_+=|{}\\[\\]:;\"<>,.?/\\s'-]";

  /**
   * Replaced when full credentials or a successful password update arrive; its password is what
   * both the live check and the Confirm check compare the current-password field against.
   */
  protected AccountModel mAccountModel = null;
  /**
   * The single dialog currently tracked; dismissDialog closes it if it is showing.
   */
  protected AlertDialog materialDialog;

  private Preference mChangePasswordPreference;
  private EditText mCurrentPswEditText;
  private TextInputLayout mCurrentPswInputLayout;
  private EditText mNewPswEditText;
  private TextInputLayout mNewPswInputLayout;
  private EditText mConfirmPswEditText;
  private TextInputLayout mConfirmPswInputLayout;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    mAccountModel = getAccountModel();

    mChangePasswordPreference = findPreference(CHANGE_PSW_KEY);
    mChangePasswordPreference.setOnPreferenceClickListener(this);
    // The entry stays disabled until onAccountFullCredentialsReady enables it with a non-null
    // account.
    mChangePasswordPreference.setEnabled(false);

    final Preference logoutPreference = findPreference(LOGOUT_KEY);
    logoutPreference.setOnPreferenceClickListener(this);

    requestAccountFullCredentials();

    EventBus eventBus = ServiceManager.getInstance().getEventBus();
    // The registration is guarded because EventBus throws if the same subscriber registers twice,
    // for example when preferences are created again on the same instance.
    if (!eventBus.isRegistered(this)) {
      eventBus.register(this);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    setTitle(R.string.profile);
    ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
    logger.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_PROFILE);
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Closes any open dialog so that it does not stay on screen after the fragment detaches.
    dismissDialog();
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    String key = preference.getKey();

    if (CHANGE_PSW_KEY.equals(key)) {
      showChangePasswordDialog();
    } else if (LOGOUT_KEY.equals(key)) {
      showLogoutDialog();
    }

    // Every click is reported as handled, whatever the key.
    return true;
  }

  @Override
  public void onDestroy() {
    EventBus eventBus = ServiceManager.getInstance().getEventBus();
    // Unregistration pairs with the registration in onCreatePreferences and is guarded the same
    // way.
    if (eventBus.isRegistered(this)) {
      eventBus.unregister(this);
    }

    super.onDestroy();
  }

  /**
   * Priority 1 delivers this event here before subscribers that use the default priority on the
   * same thread mode.
   */
  @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
  public void onAccPwdUpdEvent(AccPwdUpdEvent event) {
    // On success the returned account replaces the stored model, so later current-password checks
    // use the new password.
    if (event.getStatus().isSuccess()) {
      mAccountModel = event.getAccountModel();

      onPasswordUpdateSuccess();
    } else if (!event.getStatus().isIoError()) {
      showPasswordChangedFailedDialog();
    }
  }

  private void onPasswordUpdateSuccess() {
    showPasswordChangedDialog();
  }

  private void showChangePasswordDialog() {
    dismissDialog();

    // The positive listener is null in the builder and is attached to the button after show,
    // because getButton only works once the dialog is shown. A builder listener would close the
    // dialog on every tap, while this one keeps it open when validation fails.
    materialDialog = new MaterialAlertDialogBuilder(getActivity())
        .setTitle(R.string.password)
        .setPositiveButton(R.string.confirm, null)
        .setNegativeButton(R.string.cancel, null)
        .setView(createChangePswDialogView())
        .create();

    materialDialog.show();
    // The lambda captures this local copy, so it dismisses this dialog even if materialDialog is
    // later replaced.
    final AlertDialog dialog = materialDialog;
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
      if (isValidFields()) {
        dialog.dismiss();

        SystemUtils.hideKeyboard(mCurrentPswInputLayout.getWindowToken(), getActivity());
        changePassword();
      }
    });
    ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
    logger.logCSLEventUIAlert(SystemUtils.getStringUsLocale(getContext(), R.string.password), "");
  }

  private void showLogoutDialog() {
    dismissDialog();

    materialDialog = new MaterialAlertDialogBuilder(getActivity())
        .setMessage(R.string.logout_dialog_message)
        .setPositiveButton(R.string.logout, (dialog, which) -> {
          dialog.dismiss();
          performLogout();
        })
        .setNegativeButton(R.string.cancel, null)
        .create();

    materialDialog.show();
    ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
    logger.logCSLEventUIAlert("", SystemUtils.getStringUsLocale(getContext(), R.string.logout_dialog_message));
  }

  private void showPasswordChangedDialog() {
    dismissDialog();

    materialDialog = new MaterialAlertDialogBuilder(getActivity())
        .setTitle(R.string.change_psw)
        .setMessage(R.string.password_change_success)
        .setPositiveButton(R.string.ok, null)
        .setCancelable(false)
        .create();

    materialDialog.show();
    ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
    logger.logCSLEventUIAlert(R.string.change_psw, R.string.password_change_success);
  }

  private void showPasswordChangedFailedDialog() {
    dismissDialog();

    materialDialog = new MaterialAlertDialogBuilder(getActivity())
        .setTitle(R.string.change_psw)
        .setMessage(R.string.password_change_error)
        .setPositiveButton(R.string.ok, null)
        .setCancelable(false)
        .create();

    materialDialog.show();
    ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
    logger.logCSLEventUIAlert(R.string.change_psw, R.string.password_change_error);
  }

  private View createChangePswDialogView() {
    AppCompatActivity mContext = (AppCompatActivity) getActivity();
    ViewGroup root = new LinearLayout(mContext);
    // The root view only supplies layout parameters for inflation, and attachToRoot is false, so
    // the ScrollView is returned on its own.
    ScrollView content = (ScrollView) mContext.getLayoutInflater().inflate(R.layout.dialog_change_password, root, false);

    // One filter instance, and therefore one toast, is shared by all three password fields.
    // Returning the source keeps the typed text, and returning an empty string drops it; for
    // example, typing "a" is kept, while a character outside the set is dropped and triggers the
    // toast.
    InputFilter[] filter = new InputFilter[]{new InputFilter() {
      private Toast mToast = Toast.makeText(getActivity(), R.string.password_unsupported_symbol_toast,
          Toast.LENGTH_SHORT);

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Deletions arrive with an empty source, so returning an empty string leaves them as plain
        // deletions.
        if (TextUtils.isEmpty(source)) {
          return "";
        } else if (source.toString().matches(PATTERN_PASSWORD)) {
          return source;
        }

        mToast.show();
        return "";
      }
    }};

    mCurrentPswInputLayout = content.findViewById(R.id.currentPassword);
    mCurrentPswInputLayout.setErrorEnabled(true);
    mCurrentPswEditText = content.findViewById(R.id.currPswEditText);

    mCurrentPswEditText.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        // Scrolling to the focused field's layout keeps the field and its error text visible
        // inside the dialog.
        content.scrollTo(0, mCurrentPswInputLayout.getTop());
      }
    });
    mCurrentPswEditText.setFilters(filter);
    // Each field gets its own watcher, which shows an error as the user types.
    checkCurrentPassword();

    mNewPswInputLayout = content.findViewById(R.id.newPassword);
    mNewPswInputLayout.setErrorEnabled(true);
    mNewPswEditText = content.findViewById(R.id.newPswEditText);
    mNewPswEditText.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        content.scrollTo(0, mNewPswInputLayout.getTop());
      }
    });
    mNewPswEditText.setFilters(filter);
    checkNewPassword();

    mConfirmPswInputLayout = content.findViewById(R.id.confirmPassword);
    mConfirmPswInputLayout.setErrorEnabled(true);
    mConfirmPswEditText = content.findViewById(R.id.confirmPswEditText);
    mConfirmPswEditText.setOnFocusChangeListener((v, hasFocus) -> {
      if (hasFocus) {
        content.scrollTo(0, mConfirmPswInputLayout.getTop());
      }
    });
    mConfirmPswEditText.setFilters(filter);
    checkConfirmPassword();

    return content;
  }

  private void performLogout() {
    ServiceManager manager = ServiceManager.getInstance();
    ILoginManager loginManager = (ILoginManager) manager.getManager("login");
    loginManager.logout(ILoginManager.LogoutType.NORMAL);

    ILoggerManager logger = (ILoggerManager) manager.getManager("logger");
    logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PROFILE_PASSWORD,
        CLTypes.GaAction.GA_PROFILE_ACCOUNT_LOGOUT);
  }

  private void changePassword() {
    ServiceManager manager = ServiceManager.getInstance();
    IAccountManager accountManager = (IAccountManager) manager.getManager("account");
    accountManager.updatePassword(mNewPswEditText.getText().toString(), false);

    ILoggerManager logger = (ILoggerManager) manager.getManager("logger");
    logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PROFILE_PASSWORD, CLTypes.GaAction.GA_PROFILE_ATTEMPT);
  }

  /**
   * The fields are checked in order, and focus moves to the first one that fails. The current
   * password must equal the account's password; the new password must pass both PasswordUtils
   * checks and be 8 to 20 characters long, so a 4-character value such as "abc1" fails; the
   * confirmation must equal the new password.
   */
  private boolean isValidFields() {
    String value = mCurrentPswEditText.getText().toString();
    String currPassword = mAccountModel.getPassword();

    if (TextUtils.isEmpty(value) || !value.equals(currPassword)) {
      mCurrentPswEditText.requestFocus();
      return false;
    }

    value = mNewPswEditText.getText().toString();
    int len = value.length();

    if (TextUtils.isEmpty(value) || !PasswordUtils.isContainingNonAlphabetic(value)
        || !PasswordUtils.isContainingAlphabetic(value) || len < 8 || len > 20) {
      mNewPswEditText.requestFocus();
      return false;
    }

    value = mConfirmPswEditText.getText().toString();

    if (TextUtils.isEmpty(value) || !value.equals(mNewPswEditText.getText().toString())) {
      mConfirmPswEditText.requestFocus();
      return false;
    }

    return true;
  }

  private AccountModel getAccountModel() {
    ServiceManager manager = ServiceManager.getInstance();
    IAccountManager accountManager = (IAccountManager) manager.getManager("account");

    return accountManager.getCurrentAccount();
  }

  private void requestAccountFullCredentials() {
    ServiceManager manager = ServiceManager.getInstance();
    IAccountManager accountManager = (IAccountManager) manager.getManager("account");

    accountManager.requestAccountFullCredentials();
  }

  private void checkCurrentPassword() {
    mCurrentPswEditText.addTextChangedListener(new PasswordTextWatcher(mCurrentPswInputLayout) {

      @Override
      public boolean checkPass(String text) {
        // mError is set before the result is returned so that the base watcher shows the
        // current-password message whenever this check fails.
        mError = R.string.password_current_error;
        String currPsw = mAccountModel.getPassword();

        return TextUtils.isEmpty(text) || text.equals(currPsw);
      }
    });
  }

  private void checkNewPassword() {
    mNewPswEditText.addTextChangedListener(new PasswordTextWatcher(mNewPswInputLayout) {

      @Override
      public boolean checkPass(String text) {
        // Changing the new password re-checks the confirm field as well, so its mismatch error
        // appears or clears without that field being edited; an empty confirm field gets no error.
        String newPsw = mConfirmPswEditText.getText().toString();
        String error = TextUtils.isEmpty(newPsw) || text.equals(newPsw)
            ? null : getString(R.string.password_confirm_error);
        mConfirmPswInputLayout.setError(error);

        int len = text.length();

        // The checks run in order and the first failure picks the message; for example, a
        // 25-character value passes the first check and gets the too-long error.
        if (len < 8) {
          mError = R.string.password_short_error;
          return false;
        } else if (len > 20) {
          mError = R.string.password_large_error;
          return false;
        } else if (!PasswordUtils.isContainingNonAlphabetic(text)) {
          mError = R.string.password_no_number_error;
          return false;
        } else if (!PasswordUtils.isContainingAlphabetic(text)) {
          mError = R.string.password_no_letter_error;
          return false;
        }

        return true;
      }
    });
  }

  private void checkConfirmPassword() {
    mConfirmPswEditText.addTextChangedListener(new PasswordTextWatcher(mConfirmPswInputLayout) {

      @Override
      public boolean checkPass(String text) {
        String newPsw = mNewPswEditText.getText().toString();
        mError = R.string.password_confirm_error;

        // An empty confirm field never reaches this check because the base watcher treats empty
        // text as valid.
        return text.equals(newPsw);
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAccountFullCredentialsReady(final AccountFullCredentialsReadyEvent evt) {
    final AccountModel account = evt.getAccount();
    // A null account is ignored, and the change-password entry stays disabled.
    if (account != null) {
      mAccountModel = account;
      mChangePasswordPreference.setEnabled(true);
    }
  }

  /**
   * Protected so that subclasses can close the tracked dialog themselves.
   */
  protected void dismissDialog() {
    if (materialDialog != null && materialDialog.isShowing()) {
      materialDialog.dismiss();
    }
  }
}
