/*
 * Runs the login screen, switching between the login and sign-up fragment containers. Once a
 * session is active it shows a legal bottom sheet until calling mode is set. Accepting the sheet
 * opens TermsActivity with request code 10, and onActivityResult then starts onboarding, records
 * that onboarding passed and defers to the superclass, or logs out on cancel;
 * onLogoutCompletedEvent clears the progress state. Branch referral params from BranchIOHelper
 * refill the login fields on new intents, block skipping the splash on a first session, and are
 * invalidated after a login that does not match them. Progress is shown by setting a flag on
 * mProgressViewModel rather than opening a dialog.
 */
package com.dortevik.mobile.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dortevik.android.asl.events.AccountReadyEvent;
import com.dortevik.android.asl.events.LogoutEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.LoginResult;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.KeyboardStateLayout;
import com.dortevik.mobile.ui.TermsActivity;
import com.dortevik.mobile.ui.extensions.StringBuilderExtKt;
import com.dortevik.mobile.ui.fragments.LoginFragmentFactory;
import com.dortevik.mobile.ui.onboarding.OnboardingPermissionsActivity;
import com.dortevik.mobile.ui.settings.PreferencesMoreActivity;
import com.dortevik.mobile.utilities.KochavaTracker;
import com.dortevik.android.asl.legal.LegalType;
import com.dortevik.mobile.utilities.LegalUrlUtils;
import com.dortevik.mobile.utilities.LocalizationUtils;
import com.dortevik.mobile.utilities.SystemUtils;
import com.dortevik.mobile.utilities.branch.BranchHelperListener;
import com.dortevik.mobile.utilities.branch.BranchIOHelper;
import com.dortevik.mobile.utilities.branch.BranchRefParams;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLoginActivity extends AbsLoginActivity implements BranchHelperListener, SplashAnimationListener {

	/**
	 * Marker passed to findSpannableBoundaries on the same builder, once per link, in the order
	 * terms, privacy (skipped for REGUS), EULA, so each found range is paired with the link at
	 * that position.
	 */
	private static final String SEPARATOR = "#";

	/**
	 * Built once in onCreate and reused; show and dismiss both check isShowing, so calling either
	 * twice does nothing extra.
	 */
	private BottomSheetDialog mLegalBottomSheetDialog;
	private TextView mLegalDialogTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KochavaTracker.getInstance(this).event("Open", "");
		mLegalBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetTheme);
		mLegalBottomSheetDialog.setContentView(R.layout.bottom_sheet_login_legal);
		// Accept opens the terms screen; close only dismisses, so the sheet comes back the next
		// time showInitialSettingsScreen finds calling mode unset.
		mLegalBottomSheetDialog.findViewById(R.id.legal_bottom_sheet_accept_button).setOnClickListener(view -> showInitialScreen());
		mLegalBottomSheetDialog.findViewById(R.id.legal_bottom_sheet_close_image_view).setOnClickListener(view -> dismissBottomSheetDialog());
		mLegalDialogTextView = mLegalBottomSheetDialog.findViewById(R.id.legal_bottom_sheet_text);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
		dismissBottomSheetDialog();
		super.onDestroy();
	}



	@Override
	protected void showInitialFragment() {
		ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
		boolean isUserLoggedIn = loginManager.isUserSessionActive();
		// The login fragment is shown in both cases; a logged-in user may also get the legal
		// sheet, while anyone else sees the login fields and sign-up button animate in.
		showFragment(LoginFragmentFactory.LOGIN_TAG);
		if (isUserLoggedIn) {
			showInitialSettingsScreen();
		}else {
			Animation loginFieldsAnimation = AnimationUtils.loadAnimation(this, R.anim.login_fields_animation);
			mScrollView.startAnimation(loginFieldsAnimation);
			mSignUpButton.startAnimation(loginFieldsAnimation);
		}
	}

	@Override
	public void onBranchParamsReceived(final BranchRefParams refParams) {
		// The animation is hidden only if an AccountReadyEvent is already posted as sticky; if
		// Branch answers first, nothing happens here.
		AccountReadyEvent accountReadyEvent = ServiceManager.getInstance().getEventBus()
				.getStickyEvent(AccountReadyEvent.class);
		if (accountReadyEvent != null) {
			hideAnimation();
		}
	}

	@Override
	protected void showInitialSettingsScreen() {
		ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
		boolean isUserLoggedIn = loginManager.isUserSessionActive();

		// The sheet appears only for a logged-in user whose calling mode is not yet set.
		if (isUserLoggedIn && !isCallingModeSet()) {
			showBottomSheetDialog();
		}
	}

	private void showInitialScreen() {
		Intent intent = new Intent(this, TermsActivity.class);
		// Request code 10 is the one onActivityResult checks for the terms result.
		startActivityForResult(intent, 10);
		dismissBottomSheetDialog();
	}

	private void startOnboardingActivity() {
		Intent intent = new Intent(this, OnboardingActivity.class);
		startActivity(intent);
		// Finishing keeps back navigation from onboarding out of this screen.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10) {
			final ServiceManager serviceManager = ServiceManager.getInstance();
			if (resultCode == Activity.RESULT_OK) {
				final IAccountPreferencesManager accountPreferencesManager = (IAccountPreferencesManager) serviceManager.getManager("account_prefs");
				AccountModel accountModel = ((IAccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
				// Cell calling mode with no cell flow pending sends the user straight to
				// onboarding; any other accepted case marks onboarding passed and lets the
				// superclass handle the result.
				if (isCellCallingModeEnabled() && !accountModel.isNeedToShowCellFlow()) {
					// Cell user accepted legal stuff, navigate him to the onboarding screen.
					startOnboardingActivity();
				} else {
					// Save that this user passed onboarding
					accountPreferencesManager.setCurrentAccountOnboardingPassedAsync();
					super.onActivityResult(requestCode, resultCode, data);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancelled terms screen logs the user out; progress stays on until the
				// LogoutEvent reaches onLogoutCompletedEvent. Other result codes are ignored.
				showProgressDialog(R.string.login_dlg_title, R.string.dlg_msg_please_wait);
				final ILoginManager loginManager = (ILoginManager) serviceManager.getManager("login");
				loginManager.logout(ILoginManager.LogoutType.NORMAL);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Delivered on the main thread so it can update the progress state that drives the UI.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogoutCompletedEvent(final LogoutEvent logoutEvent) {
		dismissProgressDialog();
	}

	@Override
	protected Class getNextActivityClass() {
		IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
		boolean isNeedShowOnboardingPermissions = configurationManager.getConfiguration().isNeedShowOnboardingPermissions();
		// The configuration flag sends the user to the permissions onboarding screen instead of
		// the superclass choice.
		return isNeedShowOnboardingPermissions ? OnboardingPermissionsActivity.class : super.getNextActivityClass();
	}

	private boolean isCellCallingModeEnabled() {
		IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
		return configurationManager.getConfiguration().isCellCallingModeEnabled();
	}

	private void showBottomSheetDialog() {
		if (mLegalBottomSheetDialog != null && !mLegalBottomSheetDialog.isShowing()) {
			mLegalBottomSheetDialog.show();
			// Forced to expanded so the whole legal text shows without dragging; the links are
			// rebuilt on each show, so they follow the current account's tenant.
			mLegalBottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
			setBottomSheetDialogLegalLinks();
		}
	}

	private void dismissBottomSheetDialog() {
		if (mLegalBottomSheetDialog != null && mLegalBottomSheetDialog.isShowing()) {
			mLegalBottomSheetDialog.dismiss();
		}
	}

	public void navigateToLoginScreen() {
		showFragment(LoginFragmentFactory.LOGIN_TAG);
	}


	/**
	 * Only the sign-up tag uses signup_container, hiding the login root and the sign-up button;
	 * every other tag, the login tag included, goes into R.id.container with both visible.
	 */
	protected void showFragment(final String tag) {
		final KeyboardStateLayout loginRoot = findViewById(R.id.login_root);
		final FrameLayout signUpContainer = findViewById(R.id.signup_container);
		if (LoginFragmentFactory.SIGNUP_TAG.equals(tag)) {
			signUpContainer.setVisibility(View.VISIBLE);
			loginRoot.setVisibility(View.GONE);
			mSignUpButton.setVisibility(View.GONE);
			showFragment(tag, R.id.signup_container);

		} else {
			signUpContainer.setVisibility(View.GONE);
			loginRoot.setVisibility(View.VISIBLE);
			mSignUpButton.setVisibility(View.VISIBLE);
			showFragment(tag, R.id.container);
		}
	}

	protected boolean isSignedUp() {
		final IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager.getInstance()
				.getManager("preference");
		String activeAccount = preferenceManager.getString("last_active_account_login", null);
		// Counts as signed up if Branch params exist or a last login was stored; the null default
		// makes isEmpty true when none was saved.
		return BranchIOHelper.getLatestBranchParams() != null || !TextUtils.isEmpty(activeAccount);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent arriving while the activity finishes is only logged and dropped.
		if (isFinishing()) {
			ASLog.w("onNewIntent is called when activity is finishing");
			return;
		}
		super.onNewIntent(intent);
		// An existing login fragment refills its fields from the latest Branch params; otherwise
		// the login fragment is shown. The cast expects the fragment under LOGIN_TAG to be a
		// LoginFragment.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(LoginFragmentFactory.LOGIN_TAG);
		if (fragment != null) {
			LoginFragment loginFragment = (LoginFragment) fragment;
			loginFragment.onBranchIODataRecieved();
		} else {
			showFragment(LoginFragmentFactory.LOGIN_TAG);
		}
	}


	@Override
	protected void initViews() {
		super.initViews();
		mSignUpButton.setOnClickListener(v -> {
			// When hideKeyboard returns true, the tap only closes the keyboard, and a second tap
			// opens sign-up.
			if (!SystemUtils.hideKeyboard(v.getWindowToken(), getApplicationContext())) {
				showFragment(LoginFragmentFactory.SIGNUP_TAG);
			}
		});
	}

	@Override
	protected boolean isFullyInitialized() {
		// The activity counts as not fully initialized during the first Branch session.
		return !BranchIOHelper.isFirstSession();
	}

	@Override
	protected SplashAnimation createSplashAnimation() {
		return new OomaAnimationFactory().create(this, mBrandImage, this);
	}

	@Override
	protected void showProgressDialog(int titleId, int messageId) {
		mProgressViewModel.setProgress(true);
	}

	@Override
	protected void dismissProgressDialog() {
		mProgressViewModel.setProgress(false);
	}


	/**
	 * Link span that opens its URL through PreferencesMoreActivity.loadUrl with a type tag, drawn
	 * in the given color with no underline.
	 */
	private class LinkClickableSpan extends ClickableSpan {

		private String mUrl;
		private String mType;
		private int mColor;

		LinkClickableSpan(String url, String type, int color) {
			// The type is required; the URL may be null through the two-argument constructor.
			if (TextUtils.isEmpty(type)) {
				throw new IllegalArgumentException("Type should not be empty!");
			}
			mUrl = url;
			mType = type;
			mColor = color;
		}

		LinkClickableSpan(String type, int color) {
			this(null, type, color);
		}

		@Override
		public void onClick(View textView) {
			PreferencesMoreActivity.loadUrl(BaseLoginActivity.this, mUrl, mType);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
			ds.setColor(mColor);
		}
	}

	void setBottomSheetDialogLegalLinks() {

		IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
		AccountModel.Tenant tenant = accountManager.getCurrentAccount().getTenant();
		boolean isRegusBranded = AccountModel.Tenant.REGUS.equals(tenant);

		// REGUS tenants get a text with only terms and EULA links, so the privacy range is never
		// searched for or applied.
		int legalTextID = isRegusBranded ? R.string.legal_dialog_text_isolated_extension : R.string.legal_dialog_text;

		StringBuilder regularText = new StringBuilder(getString(legalTextID));

		// first index of pair is starting index of the part of string need to be styled, second index is finishing
		Pair<Integer, Integer> startTermsClickableTagIndexes = StringBuilderExtKt.findSpannableBoundaries(regularText, SEPARATOR);
		// Placeholder for REGUS; it is never used, because the privacy span is applied only for
		// other tenants.
		Pair<Integer, Integer> startPrivacyClickableTagIndexes = new Pair<>(0, 0);
		if (!isRegusBranded) {
			startPrivacyClickableTagIndexes = StringBuilderExtKt.findSpannableBoundaries(regularText, SEPARATOR);
		}
		Pair<Integer, Integer> startEulaClickableTagIndexes = StringBuilderExtKt.findSpannableBoundaries(regularText, SEPARATOR);

		// Built after all boundaries are found, so the span ranges index the final text.
		SpannableString spannableString = new SpannableString(regularText.toString());

		int linkColor = ContextCompat.getColor(this, R.color.text_clikable_link);

		ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance().getManager("localization");

		LegalUrlUtils urlUtils = new LegalUrlUtils(localizationManager, accountManager);
		LinkClickableSpan termsSpan = new LinkClickableSpan(urlUtils.getUrl(LegalType.Terms), "legal", linkColor);
		LinkClickableSpan eulaSpan = new LinkClickableSpan(urlUtils.getUrl(LegalType.Eula), "eula", linkColor);
		LinkClickableSpan privacySpan = new LinkClickableSpan(urlUtils.getUrl(LegalType.Privacy), "privacy", linkColor);
		spannableString.setSpan(termsSpan, startTermsClickableTagIndexes.getFirst(), startTermsClickableTagIndexes.getSecond(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (!isRegusBranded) {
			spannableString.setSpan(privacySpan, startPrivacyClickableTagIndexes.getFirst(), startPrivacyClickableTagIndexes.getSecond(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		spannableString.setSpan(eulaSpan, startEulaClickableTagIndexes.getFirst(), startEulaClickableTagIndexes.getSecond(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// LinkMovementMethod is needed for taps on a ClickableSpan to reach onClick.
		mLegalDialogTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mLegalDialogTextView.setText(spannableString);
	}


	protected boolean needShowSignUpOnStartUp() {
		// Sign-up is shown at start-up only when there are no Branch params and no stored last
		// login.
		return !isSignedUp();
	}

	@Override
	public void onBackPressed() {
		ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
		loggerManager.stopGALogging();

		// Order matters: the subclass hook wins first, then back from sign-up returns to login,
		// and only otherwise does default back handling run.
		if (needShowSignUpOnBackPressed()) {
			showFragment(LoginFragmentFactory.SIGNUP_TAG);

		} else if (LoginFragmentFactory.SIGNUP_TAG.equals(mCurrentFragmentTag)) {
			navigateToLoginScreen();
		} else {
			super.onBackPressed();
		}
	}


	/**
	 * Off here; subclasses may override it to send back presses to sign-up.
	 */
	protected boolean needShowSignUpOnBackPressed() {
		return false;
	}

	@Override
	protected boolean canSkipSplash() {
		// Skipping also needs this not to be the first Branch session, so the Branch request in
		// showAnimation gets its chance.
		return super.canSkipSplash() && !BranchIOHelper.isFirstSession();
	}

	@Override
	protected void onLoginSuccess() {
		KochavaTracker.getInstance(this).event("Successful Login", "");
		final AccountModel accountModel = ((IAccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
		BranchRefParams refParams = BranchIOHelper.getLatestBranchParams();
		if (accountModel != null && refParams != null) {
			// Params are dropped when the company number or the extension differs; for example,
			// the same number with extension 101 against a referral for 102 invalidates them. This
			// runs before super so later steps see the cleared params.
			if (!ContactUtils.compareNumbers(accountModel.getLogin(), refParams.getCompanyNumber()) || !accountModel.getExtension().equals(refParams.getExtension())) {
				BranchIOHelper.invalidateBranchParams();
			}
		}
		super.onLoginSuccess();
	}

	@Override
	protected void onLoginMaintenance(LoginResult lastLoginResult) {
		String message = LocalizationUtils.getLocalizedError(this, lastLoginResult);
		// The error dialog is shown before the superclass handling runs.
		onShowDialog(getString(R.string.login_dlg_title_login_failed), message, lastLoginResult.getWebErrorCause());
		super.onLoginMaintenance(lastLoginResult);
	}

	@Override
	protected void onLoginOtherError(LoginResult lastLoginResult) {
		final String message = LocalizationUtils.getLocalizedError(this, lastLoginResult);
		showOtherErrorDialog(getString(R.string.login_dlg_title_login_failed), message, lastLoginResult.getWebErrorCause(), null, null);
		super.onLoginOtherError(lastLoginResult);
	}

	@Override
	protected void onLoginAccountEnableFailure() {
		// do nothing
	}

	@Override
	protected void showAnimation() {
		// Branch params are requested only on the first session, using the launch intent's data;
		// the answer comes back through onBranchParamsReceived.
		if (BranchIOHelper.isFirstSession()) {
			BranchIOHelper branchIOHelper = BranchIOHelper.create(this);
			branchIOHelper.requestBranchParams(getIntent().getData(), this);
		}
		super.showAnimation();
	}

	@Override
	protected void restoreFragment() {
		showFragmentContainer();
		// "emptyTag" means no fragment was shown yet, so login is shown. A restored login fragment
		// gets its sign-up button back and may show the legal sheet; any other tag only gets the
		// container.
		if ("emptyTag".equals(mCurrentFragmentTag)) {
			showFragment(LoginFragmentFactory.LOGIN_TAG);
		} else if (LoginFragmentFactory.LOGIN_TAG.equals(mCurrentFragmentTag)) {
			mSignUpButton.setVisibility(View.VISIBLE);
			showInitialSettingsScreen();
		}
	}

	@Override
	protected void changeViewsVisibility(boolean isKeyboardHidden) {
		// Version and logo hide while the keyboard is up; the sign-up button follows only when
		// isAllowedToChangeSignUpButtonVisibility is set.
		mVersion.setVisibility(isKeyboardHidden ? View.VISIBLE : View.GONE);
		mLogo.setVisibility(isKeyboardHidden ? View.VISIBLE : View.GONE);
		if (isAllowedToChangeSignUpButtonVisibility) {
			mSignUpButton.setVisibility(isKeyboardHidden ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	protected boolean isCallingModeSet() {
		ServiceManager serviceManagerInstance = ServiceManager.getInstance();
		ILoginManager loginManager = (ILoginManager) serviceManagerInstance.getManager("login");
		boolean isSessionActive = loginManager.isUserSessionActive();
		if (isSessionActive) {
			IConfigurationManager managerForConfiguration = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
			ConfigurationModel configurationModel = managerForConfiguration.getConfiguration();

			IAccountManager managerForAccount = (IAccountManager) ServiceManager.getInstance().getManager("account");
			AccountModel accountModel = managerForAccount.getCurrentAccount();
			if (configurationModel != null && accountModel != null) {
				if (configurationModel.isCellCallingModeEnabled()) {
					ICallManager callManager = (ICallManager) serviceManagerInstance.getManager("call");
					boolean isInSousActiveCallModes = callManager.isInboundAndOutboundMode();
					return isInSousActiveCallModes && accountModel.isOnboardingPassed();
				} else {
					return accountModel.isInboundAccepted() && accountModel.isOutboundAccepted() && accountModel.is911Accepted();
				}
			}
		}
		return false;
	}


}
