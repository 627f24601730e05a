/*
 * Login form fragment that adds an extension field next to login and password. The extension is
 * prefilled from the last stored one, and Branch referral params then override both login and
 * extension. An activity-scoped ProgressViewModel disables the login button and shows its loading
 * state while progress is on. A click runs the superclass checks, then login-number and extension
 * validation, and passes the credentials to LoginActivity unless a login is already running; each
 * dialplan change resets the extension length cap.
 */
package com.dortevik.mobile.ui.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.LoginResult;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ProgressMaterialButton;
import com.dortevik.mobile.utilities.branch.BranchIOHelper;
import com.dortevik.mobile.utilities.branch.BranchRefParams;
import com.dortevik.mobile.utilities.validationstrategy.LoginValidationStrategy;

public abstract class BaseLoginFragment extends AbsLoginFragment {

	protected TextInputEditText extensionField;
	protected ProgressMaterialButton loginButton;
	private ProgressViewModel progressViewModel;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Scoped to the host activity, so the activity's progress changes reach this fragment; it
		// is set here, before onCreateView observes it.
		progressViewModel = ViewModelProviders.of(getActivity()).get(ProgressViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			ServiceManager serviceManager = ServiceManager.getInstance();
			extensionField = view.findViewById(R.id.extension_field);
			progressViewModel.getProgress().observe(getViewLifecycleOwner(), inProgress -> {
				loginButton.setEnabled(!inProgress);
				loginButton.setLoading(inProgress);
			});
			extensionField.addTextChangedListener(mOnTextChangeListener);

			IPreferenceManager preferenceManager = (IPreferenceManager) serviceManager.getManager("preference");
			String extension = preferenceManager.getString("last_active_account_extension", "");
			// Only a stored value that passes isExtension is restored; the empty default is
			// skipped.
			if (ContactUtils.isExtension(extension)) {
				extensionField.setText(extension);
			}
			// Runs after the stored extension is applied, so Branch values take precedence.
			initLoginFieldsByBranchIO();
		}

		return view;
	}

	@Override
	protected boolean isLoginButtonEnabled() {
		// False before the view exists or while the extension is empty; otherwise the superclass
		// rules decide.
		return extensionField != null && (extensionField.getText().length() != 0) && super.isLoginButtonEnabled();
	}

	@Override
	protected void initLoginButton(View view, View.OnClickListener listener) {
		loginButton = view.findViewById(R.id.login_button);
		loginButton.setOnClickListener(listener);
	}

	@Override
	protected void setLoginButtonEnable(boolean isEnabled) {
		loginButton.setEnabled(isEnabled);
	}

	public void onBranchIODataRecieved() {
		initLoginFieldsByBranchIO();
	}

	private void initLoginFieldsByBranchIO() {
		BranchRefParams refParams = BranchIOHelper.getLatestBranchParams();
		if (refParams != null) {
			// The referral company number is shown in national format.
			mLoginField.setText(PhoneNumberFormatter.getNumberInFormat(refParams.getCompanyNumber(), AbsPhoneNumberFormatter.NumberFormat.NATIONAL));
			extensionField.setText(refParams.getExtension());
		}
	}

	@Override
	public void onMigrationCompleted(@Nullable AccountModel accountModel) {
		super.onMigrationCompleted(accountModel);
		if (accountModel != null) {
			extensionField.setText(accountModel.getExtension());
		}
	}

	@Override
	protected boolean onLoginButtonClicked() {
		// Local checks run only if the superclass accepts; a bad login number or extension shows
		// an error and returns false even though the superclass passed.
		boolean loginSucceed = super.onLoginButtonClicked();
		if (loginSucceed) {
			String login = mLoginField.getText().toString();
			String extension = extensionField.getText().toString();
			String password = mPasswordField.getText().toString();
			if (!ContactUtils.isValidNumber(login, false, new LoginValidationStrategy()).isNumberValid()) {
				onInvalidCredentials(R.string.login_dlg_invalid_login);
				return false;
			}
			if (!ContactUtils.isExtension(extension)) {
				onInvalidCredentials(R.string.login_dlg_short_extension);
				return false;
			}
			startLoginProcedure(login, password, extension);
		}

		return loginSucceed;
	}

	private void startLoginProcedure(String login, String password, String extension) {
		ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
		// Skips a second login while one is running, yet the click still returns true; the cast
		// expects the host to be a LoginActivity.
		if (!LoginManagerJobs.isLoginInProgress(loginManager)) {
			((LoginActivity) getActivity()).onLoginButtonClicked(login, password, extension);
		}
	}


	@Override
	protected void onLoginOtherError(LoginResult lastLoginResult) {
		super.onLoginOtherError(lastLoginResult);
	}

	@Override
	protected void resetFields(boolean includeLogin) {
		super.resetFields(includeLogin);

		FragmentActivity activity = getActivity();
		// The extension is cleared only when the login is cleared too, and only while the activity
		// and field exist.
		if (includeLogin && activity != null && extensionField != null) {
			extensionField.setText("");
		}
	}

	@Override
	public void setDialplan(String dialplan) {
		super.setDialplan(dialplan);
		setMaxExtensionLength();
	}

	private void setMaxExtensionLength() {
		// Replaces any filters on the field with a single length cap from
		// ContactUtils.getMaxExtensionLength.
		InputFilter[] userFilterArray = new InputFilter[1];
		userFilterArray[0] = new InputFilter.LengthFilter(ContactUtils.getMaxExtensionLength());
		extensionField.setFilters(userFilterArray);
	}


}
