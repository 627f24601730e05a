/*
 * Base login screen that decides whether a user goes straight to the next activity or stays to log
 * in, and turns web login results into dialogs, logs and a failure counter. On creation it first
 * checks that the shared library loads, otherwise it shows only an emergency fragment; it then
 * either plays a splash animation or routes at once, and routing resumes from onSplashAnimationEnd
 * when the splash finishes. Routing and onNewIntent both store a number to dial from the launching
 * intent in preferences under "dial_action". A login started by onLoginButtonClicked ends in
 * onWebLoginEvent, which either shows a help dialog after repeated failures, hands success to
 * onLoginSuccess, or shows an error and removes the current account. Subclasses supply the splash,
 * the fragments, the calling-mode and initialization checks, and the view changes for the
 * on-screen keyboard.
 */
package com.dortevik.mobile.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.events.AccountReadyEvent;
import com.dortevik.android.asl.events.WebLoginEvent;
import com.dortevik.android.asl.events.WebRequestConnErrEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.LoginData;
import com.dortevik.android.asl.models.LoginResult;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.SharedLibraryLoader;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.analytics.AnalyticsHelper;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.KeyboardStateLayout;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory;
import com.dortevik.mobile.ui.fragments.LoginFragmentFactory;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.ui.HelpActivity;

import com.dortevik.mobile.utilities.NotificationUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsLoginActivity extends BaseActivity implements KeyboardStateLayout.OnKeyboardStateListener,
        FragmentManager.OnBackStackChangedListener, ResetPasswordFragment.OnResetFragmentListener,
        SplashAnimationListener {

    /**
     * Query parameter that holds the number in a URI with the app's own scheme; read by
     * getNumberFromUri.
     */
    private static final String PHONE_NUMBER = "phone_number";
    /**
     * Marker for "no string resource chosen" in onWebLoginEvent; both title and message ids start
     * at this value.
     */
    private static final int INVALID_RES_ID = -1;
    /**
     * Only URIs with this scheme are treated as call links in processDialAction.
     */
    private static final String URL_SCHEME = "oomamobile";
    /**
     * Extra dial action accepted by getDialNumberFromAction next to the standard dial, call and
     * view actions.
     */
    private static final String ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED";

    /**
     * Request code that onActivityResult matches; with RESULT_OK it launches the next activity.
     */
    public static final int TERMS_REQUEST_CODE = 10;

    /**
     * Boolean intent extra read in onCreate; when it is absent the start counts as an application
     * launch, so the splash may play.
     */
    public static final String IS_LAUNCH = "is_launch";

    /**
     * Boolean intent extra that asks for the auto-logout dialog; showAutoLogoutDialog removes it
     * from the intent after reading it.
     */
    public static final String LAUNCH_PARAMETER_DISPLAY_AUTO_LOGOUT_DIALOG = "is_auto_logout";

    protected KeyboardStateLayout mRootView;

    protected ImageView mLogo;
    protected ImageView mBrandImage;

    protected ScrollView mScrollView;

    protected TextView mSignUpButton;

    protected TextView mVersion;

    protected ProgressViewModel mProgressViewModel;

    /**
     * Last progress dialog created by showProgressDialog; dismissProgressDialog acts only on this
     * one.
     */
    private MaterialDialogFragment mProgressDialog = null;
    /**
     * Auto-logout dialog while it is on screen; the dismiss listener sets it back to null so a
     * later request can show it again.
     */
    private MaterialDialogFragment mAutoLogoutDialog = null;

    /**
     * Created in initViews by the subclass factory; stays null before that, so hideAnimation and
     * showAnimation do nothing until the views exist.
     */
    protected SplashAnimation mSplashAnimation;

    /**
     * Set only on the normal creation path and used for back stack listening, progress dialogs and
     * popping the reset-password screen.
     */
    private FragmentManager mFragmentManager;

    /**
     * Becomes true once routing has run, either directly in onCreate or when the splash ends.
     */
    protected boolean isAllowedToChangeSignUpButtonVisibility = false;

    private static final String KEY_CURRENT_FRAGMENT_TAG = "current_fragment_tag";

    /**
     * Tag of the fragment shown in the login container; "emptyTag" until one is shown. Kept across
     * recreation, so restoreFragment knows what was on screen.
     */
    protected String mCurrentFragmentTag = "emptyTag";

    /**
     * Preference key for consecutive failed logins inside the current counting window.
     */
    private static final String LOGIN_FAILED_COUNT = "login_failed_count";
    /**
     * Preference key for the start time of the counting window, in epoch milliseconds; 0 when
     * never set.
     */
    private static final String LOGIN_FAILED_DATE = "login_failed_date";
    /**
     * The help dialog appears on the failure that finds this stored count, that is the fifth
     * failure in a window.
     */
    private static final int COUNT_TO_HELP = 4;
    /**
     * Length of the failure counting window: 10 × 60 × 1000 = 600000 ms, ten minutes.
     */
    private static final int TIMES_TO_COUNT = 0xa * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Cleared before anything else so no animation object exists until initViews builds one.
        mSplashAnimation = null;
        if (savedInstanceState != null) {
            // The saved tag wins over the default "emptyTag", so keyboard handling and
            // restoreFragment see the fragment that was shown before recreation.
            mCurrentFragmentTag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT_TAG, mCurrentFragmentTag);
        }

        super.onCreate(savedInstanceState);

        // When the shared library is not available, only a reduced screen is built and none of the
        // managers, splash or routing below are touched.
        if (!isSLLoadedSuccessfully()) {
            // Fallback screen when the shared library failed to load
            setContentView(R.layout.activity_login);
            // initViews also creates the splash animation, which is never started on this path.
            initViews();

            // hide other main screen related views since they are not needed without the library
            mBrandImage.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mSignUpButton.setVisibility(View.GONE);

            // The emergency fragment is placed straight into the root layout, not into the normal
            // scroll container that was hidden above.
            showFragment(LoginFragmentFactory.EMERGENCY_TAG, R.id.login_root);

            return;
        }

        setContentView(R.layout.activity_login);

        Intent intent = getIntent();

        mProgressViewModel = ViewModelProviders.of(this).get(ProgressViewModel.class);

        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");

        // Debug builds get a visible colored frame around the login screen.
        if (loggerManager.isDebugBuild()) {
            addRedFrameToMainUIScreens();
        }

        initViews();

        showAppVersion();

        // Kept in a field and registered so onBackStackChanged can keep mCurrentFragmentTag in
        // step after pops.
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);

        // Must run before the splash decision: an auto-logout start always skips the splash.
        boolean isAutoLogout = showAutoLogoutDialog(intent);

        // The default true treats an intent without this extra as a fresh application launch.
        boolean isApplicationLaunch = intent.getBooleanExtra(IS_LAUNCH, true);

        // start splash only on a regular launch that cannot skip it
        if (!isAutoLogout && isApplicationLaunch && !canSkipSplash()) {
            // Example: a fresh launch with no auto-logout flag and no active session makes
            // canSkipSplash false, so the splash plays and routing waits for onSplashAnimationEnd.
            startAnimationIfNeeded();
        } else {
            // bypass splash here
            routeUserBasedOnConditions(savedInstanceState);
            isAllowedToChangeSignUpButtonVisibility = true;
        }
    }

    /**
     * Starts the splash and then handles an account event that was posted as sticky before this
     * activity subscribed, so the splash can stop at once when the subclass reports it is ready.
     */
    protected void startAnimationIfNeeded() {
        showAnimation();

        AccountReadyEvent accountReadyEvent = ServiceManager.getInstance().getEventBus()
                .getStickyEvent(AccountReadyEvent.class);
        if (accountReadyEvent != null && isFullyInitialized()) {
            onAccountReceived(accountReadyEvent);
        }
    }

    /**
     * Gives the outer layout the fab_color background and shrinks the login root by a margin of
     * debug_shared_lib_frame_size on each side, so a colored frame shows around a white screen.
     */
    private void addRedFrameToMainUIScreens() {
        FrameLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setBackgroundColor(getColor(R.color.fab_color));

        int size = getResources().getDimensionPixelSize(R.dimen.debug_shared_lib_frame_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        params.setMargins(size, size, size, size);

        KeyboardStateLayout rootLayout = findViewById(R.id.login_root);
        rootLayout.setBackgroundColor(getColor(R.color.white));
        rootLayout.setLayoutParams(params);
    }

    /**
     * Both arguments are string resource ids, resolved here with getString before the dialog is
     * built.
     */
    protected void showProgressDialog(int title, int message) {
        mProgressDialog = MaterialDialogFragment.createProgressDialog(this,
                getString(title), getString(message));
        mProgressDialog.show(mFragmentManager);
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity state was saved, for
     * example when a login result arrives while the app is in the background.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Called when the splash finishes; routing gets no saved state, so the initial fragment is
     * shown rather than a restored one.
     */
    @Override
    public void onSplashAnimationEnd() {
        // The splash can end after the activity was destroyed; routing then would launch
        // activities or touch views of a dead screen.
        if (!isDestroyed()) {
            routeUserBasedOnConditions(null);
            isAllowedToChangeSignUpButtonVisibility = true;
        }
    }

    /**
     * Returns whether the intent asked for auto-logout, whether or not a new dialog was shown. The
     * extra is removed first, so later reads of the same intent object, for example in
     * onNewIntent, do not show the dialog again.
     */
    private boolean showAutoLogoutDialog(final Intent intent) {
        boolean isAutoLogout = intent.getBooleanExtra(LAUNCH_PARAMETER_DISPLAY_AUTO_LOGOUT_DIALOG, false);
        intent.removeExtra(LAUNCH_PARAMETER_DISPLAY_AUTO_LOGOUT_DIALOG);

        if (isAutoLogout) {
            // A dialog already on screen and not hidden is kept, so repeated requests do not stack
            // dialogs.
            if (mAutoLogoutDialog == null || mAutoLogoutDialog.isHidden()) {
                // The matching auto-logout notification is cleared once the dialog takes its
                // place.
                NotificationUtils.hideAutoLogoutNotification(this);

                mAutoLogoutDialog = MaterialDialogFragment.createDialog(getString(R.string.login_dlg_auto_logout_title),
                        getString(R.string.login_dlg_auto_logout_message),
                        getString(R.string.ok),
                        null,
                        null);

                // Not cancelable, so the message can only be closed with its single OK button.
                mAutoLogoutDialog.setCancelable(false);
                mAutoLogoutDialog.setOnDismissListener(new MaterialDialogFragment.OnDialogDismissListener() {
                    @Override
                    public void onDismiss(DialogFragment dialog) {
                        // The identity check keeps a newer dialog reference from being cleared by
                        // an older dialog's dismiss.
                        if (dialog == mAutoLogoutDialog) {
                            mAutoLogoutDialog = null;
                        }
                    }
                });

                mAutoLogoutDialog.show(getSupportFragmentManager());
            }
        }
        return isAutoLogout;
    }

    protected void hideAnimation() {
        if (mSplashAnimation != null) {
            mSplashAnimation.stopAnimation();
        }
    }

    /**
     * Plays the logo animation, shows the logo and brand image, and starts the subclass splash,
     * telling it whether the splash may be skipped right now.
     */
    protected void showAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.logo_animation);
        mLogo.startAnimation(animation);

        mLogo.setVisibility(View.VISIBLE);
        mBrandImage.setVisibility(View.VISIBLE);

        if (mSplashAnimation != null) {
            mSplashAnimation.startAnimation(canSkipSplash());
        }
    }

    protected abstract SplashAnimation createSplashAnimation();

    /**
     * True only when no account request is running and a user session is already active; the value
     * is read fresh on each call, so it can differ between onCreate and showAnimation.
     */
    protected boolean canSkipSplash() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");

        ILoginManager loginManager = (ILoginManager) serviceManager.getManager("login");

        return !accountManager.isAccountRequestInProgress() && loginManager.isUserSessionActive();
    }

    /**
     * Returns false when the activity has no intent; otherwise the library loader is called and
     * only the LOADED state counts as success.
     */
    private boolean isSLLoadedSuccessfully() {
        Intent intent = getIntent();

        boolean isCallFromDialer = intent != null;
        boolean isLoaded = false;

        if (isCallFromDialer) {

            SharedLibraryLoader.State state = SharedLibraryLoader.load();
            // A NOT_LOADED result gets exactly one more load attempt before giving up.
            if (state == SharedLibraryLoader.State.NOT_LOADED) {
                state = SharedLibraryLoader.load();
            }

            isLoaded = (state == SharedLibraryLoader.State.LOADED);
        }

        return isLoaded;
    }

    /**
     * Looks up the shared views of activity_login and registers for keyboard changes; it must run
     * after setContentView, because every lookup needs the inflated layout.
     */
    protected void initViews() {
        mRootView = findViewById(R.id.login_root);
        mRootView.setOnKeyboardStateListener(this);

        mLogo = findViewById(R.id.login_logo);
        mVersion = findViewById(R.id.login_version);

        mScrollView = findViewById(R.id.login_scroll_view);

        mBrandImage = findViewById(R.id.brand_image);

        mSignUpButton = findViewById(R.id.sign_up_text_view);

        mSplashAnimation = createSplashAnimation();
    }

    /**
     * Both steps below read getIntent(), so they work on the intent the activity holds after
     * super.onNewIntent has run.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        intent = getIntent();
        processDialAction(intent);
        showAutoLogoutDialog(intent);
    }

    /**
     * Delivered on the main thread by the event bus and also called directly from
     * startAnimationIfNeeded; the splash stops only once the subclass reports full initialization.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountReceived(AccountReadyEvent accountReadyEvent) {
        if (isFullyInitialized()) {
            hideAnimation();
        }
    }

    /**
     * Decides where the user goes after the splash. If a calling mode is set and no automatic
     * relogin started, the next activity opens; otherwise the login fragments are shown or
     * restored. Example: an active session, no relogin and no calling mode shows the fragment with
     * neither progress dialog nor debug menu.
     */
    void routeUserBasedOnConditions(Bundle savedInstanceState) {
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_SPLASH_ANIMATION);

        Intent intent = getIntent();
        // The dial number is stored before any activity switch, so the next screen can find it in
        // preferences.
        processDialAction(intent);

        ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
        boolean isActiveSession = loginManager.isUserSessionActive();
        // The result says whether a relogin of the current user was started; it blocks leaving
        // this screen and shows a progress dialog instead.
        boolean isAutoRelogin = LoginManagerJobs.reloginCurrentUserIfNeeded(loginManager);

        if (isReadyToLeaveLoginActivity(isAutoRelogin)) {
            launchNextActivity();
        } else {
            boolean showProgress = false;
            // No saved state means a fresh screen: show the container and the first fragment;
            // otherwise the subclass restores what was shown.
            if (savedInstanceState == null) {
                showFragmentContainer();
                showInitialFragment();
            } else {
                restoreFragment();
            }

            // The debug menu is attached during a relogin and when no session is active; a user
            // with an active session who stays here gets no debug menu.
            if (isAutoRelogin) {
                initializeDebugMenu();
                showProgress = true;
            } else if (!isActiveSession) {
                // Show progress indicator if the activity was recreated while login is still in progress
                if (savedInstanceState != null && LoginManagerJobs.isLoginInProgress(loginManager)) {
                    showProgress = true;
                }
                initializeDebugMenu();
            }

            if (showProgress) {
                showProgressDialog(R.string.login_dlg_title, R.string.dlg_msg_please_wait);
            }
        }
    }

    /**
     * Leaving needs a set calling mode, and no relogin may be running.
     */
    boolean isReadyToLeaveLoginActivity(boolean isAutoRelogin) {
        return isCallingModeSet() && !isAutoRelogin;
    }

    /**
     * Handles a call in action of the intent
     *
     * @param intent intent to process
     */
    private void processDialAction(Intent intent) {

        // Recents launches redeliver the original intent, so this flag separates a replayed intent
        // from a new one.
        boolean isLaunchedFromHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;

        ServiceManager serviceManager = ServiceManager.getInstance();
        IPreferenceManager prefManager = (IPreferenceManager) serviceManager.getManager("preference");

        // A history launch clears any stored number so an old dial request is not acted on again;
        // a normal launch overwrites the stored number only when the intent has a non-empty one.
        if (isLaunchedFromHistory) {
            // Launched from recents - remove stored dial number
            prefManager.putString("dial_action", "");
        } else {
            String number = getDialNumberFromAction(intent);

            if (!TextUtils.isEmpty(number)) {
                prefManager.putString("dial_action", number);
            }
        }

        Uri data = intent.getData();
        // Scheme links are checked even after a history launch, so a link URI can store a number
        // again right after the clear above.
        if (data != null && URL_SCHEME.equals(data.getScheme())) {
            ILoginManager loginManager = (ILoginManager) serviceManager.getManager("login");
            ICallManager callManager = (ICallManager) serviceManager.getManager("call");

            // A link number is stored only with an active session and outbound calling mode;
            // otherwise it is ignored.
            if (loginManager.isUserSessionActive() && callManager.isOutboundCallingMode()) {
                String number = getNumberFromUri(data);
                if (!TextUtils.isEmpty(number)) {
                    // Hand the number to the dialer so the user places the call
                    prefManager.putString("dial_action", number);
                }
            }
        }
    }

    /**
     * Returns null when the URI has no such query parameter; callers test with TextUtils.isEmpty.
     */
    private String getNumberFromUri(Uri data) {
        return data.getQueryParameter(PHONE_NUMBER);
    }

    /**
     * Returns "" for a null intent, a missing action, any other action, or an intent without data;
     * otherwise the platform extracts the number from the intent data.
     */
    private String getDialNumberFromAction(Intent intent) {
        String number = "";

        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equalsIgnoreCase(Intent.ACTION_DIAL)
                        || action.equalsIgnoreCase(Intent.ACTION_CALL)
                        || action.equalsIgnoreCase(Intent.ACTION_VIEW)
                        || action.equalsIgnoreCase(ACTION_CALL_PRIVILEGED)) {
                    if (intent.getData() != null) {
                        number = PhoneNumberUtils.getNumberFromIntent(intent, this);
                    }
                }
            }
        }

        return number;
    }

    /**
     * Every fragment shown through the base class records its tag here, so the keyboard check and
     * saved state follow the visible screen.
     */
    @Override
    protected void showFragment(String tag, @Nullable Bundle args, int containerId, boolean addToBackStack) {
        super.showFragment(tag, args, containerId, addToBackStack);
        mCurrentFragmentTag = tag;
    }

    @Override
    public void onBackStackChanged() {
        // After a pop the tag follows the fragment now shown in the login container.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        // A pop that leaves the container empty, or a fragment without a tag, keeps the previous
        // tag.
        if (shown != null && shown.getTag() != null) {
            mCurrentFragmentTag = shown.getTag();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate before super.onCreate on the next creation.
        outState.putString(KEY_CURRENT_FRAGMENT_TAG, mCurrentFragmentTag);
    }

    /**
     * Cancelling the reset-password screen pops one back stack entry, returning to the screen
     * below it.
     */
    @Override
    public void onResetFragmentCanceled() {
        mFragmentManager.popBackStack();
    }

    private void showAppVersion() {
        String version = SystemUtils.getVersion(this);
        mVersion.setText(version);
    }

    /**
     * Views are only toggled on the login fragment or before any fragment was shown; the subclass
     * hides them while the keyboard is up and shows them again when it goes.
     */
    @Override
    public void onKeyboardStateChanged(boolean shown) {
        if (LoginFragmentFactory.LOGIN_TAG.equals(mCurrentFragmentTag) ||
                "emptyTag".equals(mCurrentFragmentTag)) {
            // We want to change views visibility only if login screen is shown
            changeViewsVisibility(!shown);
        }
    }

    protected abstract void changeViewsVisibility(boolean isVisible);

    /**
     * A long press on the logo opens the debug menu; attached only by initializeDebugMenu on
     * non-release builds.
     */
    private void addListenerOnOomaLogo() {

        mLogo.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The debug menu of the app (nodes, custom servers) opens over this screen.
                LoginDebugMenu.showDebugMenu(AbsLoginActivity.this);
                return true;
            }
        });
    }

    /**
     * Final so every subclass shows the progress dialog before the login request starts;
     * onWebLoginEvent dismisses it when the result arrives.
     */
    public final void onLoginButtonClicked(final String username, final String password, final String domain) {
        showProgressDialog(R.string.login_dlg_title, R.string.dlg_msg_please_wait);

        loginInternal(username, password, domain);
    }

    /**
     * The login start is logged after the asynchronous request was handed off.
     */
    private void loginInternal(String username, String password, String domain) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        ILoginManager loginManager = (ILoginManager) serviceManager.getManager("login");
        loginWithServers(loginManager, username, password, domain);

        ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
        loggerManager.logCSLEventRuntimeLoginStart();
    }

    /**
     * Priority 1 lets this handler run before subscribers of lower priority for the same event.
     */
    @SuppressWarnings("unused")
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onWebLoginEvent(WebLoginEvent event) {
        // The progress dialog is closed first for every result, including a null one.
        dismissProgressDialog();
        LoginResult loginResult = event.getLoginResult();

        if (loginResult != null) {
            int webAuthCode = loginResult.getWebAuthCode();

            // The failure counter is updated before any other handling; when it reaches the help
            // threshold, only the help dialog is shown and no error dialog, account removal or
            // failure logging follows.
            if (needShowHelp(webAuthCode)) {
                showHelpDialog();
                return;
            }

            @StringRes
            int titleId = INVALID_RES_ID;
            @StringRes
            int messageId = INVALID_RES_ID;
            String webAuthMessage = null;
            String resultTag = null;
            CLTypes.GaLabel eventLabel = null;

            switch (webAuthCode) {
                case LoginResult.AUTH_CODE_OK:
                    // Success clears the failure counter, so the ten-minute window starts over on
                    // the next failure.
                    updateHelpCounter(0, 0);
                    onLoginSuccess();
                    break;

                case LoginResult.DEVICE_NOT_ADDED:
                    titleId = R.string.login_dlg_title_login_failed;
                    messageId = R.string.login_dlg_device_not_added;
                    eventLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_DEVICE_NOT_ADDED;
                    resultTag = "DEVICE_NOT_ADDED";
                    break;

                case LoginResult.DEVICE_NOT_CREATED:
                    titleId = R.string.login_dlg_title_mobile_app_disabled;
                    messageId = R.string.login_dlg_msg_mobile_app_disabled;
                    eventLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_DEVICE_NOT_ADDED;
                    resultTag = "DEVICE_NOT_CREATED";
                    String authMessage = loginResult.getWebAuthMessage();
                    // A device-not-created result whose server message contains "validation" takes
                    // the login-failed title and the auto-logout title string as its message.
                    if (authMessage != null && authMessage.contains("validation")) {
                        titleId = R.string.login_dlg_title_login_failed;
                        messageId = R.string.login_dlg_auto_logout_title;
                    }
                    break;

                case LoginResult.AUTH_CODE_UNAUTHORIZED:
                    // The message here is a resolved string, not a resource id, so the dialog
                    // shows but the alert log below, which needs both ids, is skipped.
                    titleId = R.string.login_dlg_title_login_failed;
                    webAuthMessage = getString(R.string.login_dlg_unauthorized);
                    eventLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_BAD_CREDENTALS;
                    resultTag = "AUTH_CODE_UNAUTHORIZED";
                    break;

                case LoginResult.AUTH_CODE_NOT_PRIMARY:
                    titleId = R.string.login_dlg_title_login_failed;
                    messageId = R.string.login_dlg_not_primary_number;
                    eventLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_NON_PRIMARY;
                    resultTag = "AUTH_CODE_NOT_PRIMARY";
                    break;

                case LoginResult.AUTH_CODE_INTERNAL_ERROR:
                    titleId = R.string.login_dlg_title_login_failed;
                    messageId = R.string.login_dlg_internal_application_error;
                    eventLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_INTERNAL_SERVER_ERROR;
                    resultTag = "AUTH_CODE_INTERNAL_ERROR";
                    break;

                // Only logging is set up for no connection: with no title or message, no dialog is
                // shown from this method.
                case LoginResult.AUTH_CODE_NO_CONNECTION:
                    eventLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_NETWORK_ERROR;
                    resultTag = "AUTH_CODE_NO_CONNECTION";
                    break;

                case LoginResult.AUTH_CODE_FAILED_TO_ENABLE:
                    onLoginAccountEnableFailure();
                    break;

                case LoginResult.AUTH_CODE_MAINTENANCE:
                    onLoginMaintenance(loginResult);
                    break;

                case LoginResult.AUTH_CODE_FORBIDDEN:
                    // Check for maximum devices count
                    String message = loginResult.getWebAuthMessage();
                    // A forbidden result gets its own dialog only when the server message names
                    // the device limit; any other forbidden result is handled like an other error.
                    if (message != null && message.contains("maximum number of devices reached")) {
                        titleId = R.string.login_dlg_title_login_failed;
                        messageId = R.string.login_dlg_internal_maximum_devices_reached;
                        eventLabel = CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_DEVICE_NOT_ADDED;
                        resultTag = "MAXIMUM_NUMBER_OF_DEVICES";
                    } else {
                        onLoginOtherError(loginResult);
                    }
                    break;

                case LoginResult.AUTH_CODE_OTHER_ERROR:
                    onLoginOtherError(loginResult);
                    break;
            }

            // All results except success reach here, including codes the switch does not list;
            // each removes the current account, and a dialog appears only when both a title and a
            // message were resolved.
            if (webAuthCode != LoginResult.AUTH_CODE_OK) {
                String title = null;
                String errorMessage = webAuthMessage;
                if (titleId != INVALID_RES_ID) {
                    title = getString(titleId);
                }

                if (messageId != INVALID_RES_ID) {
                    errorMessage = getString(messageId);
                }

                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(errorMessage)) {
                    onShowDialog(title, errorMessage, loginResult.getWebErrorCause());
                }

                // There was an error, ensure that the account is removed
                ServiceManager serviceManager = ServiceManager.getInstance();
                IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
                // Clearing the current account after removing it leaves no half-logged-in account
                // after a failed login.
                AccountModel account = accountManager.getCurrentAccount();
                if (account != null) {
                    accountManager.removeAccount(account);
                    accountManager.setCurrentAccount(null);
                }

                // Analytics
                AnalyticsHelper.trackLoginErrorView();

                // Logger
                ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");

                // The alert log needs both ids, so cases built from a message string or with no
                // dialog skip it.
                if (titleId != INVALID_RES_ID && messageId != INVALID_RES_ID) {
                    loggerManager.logCSLEventUIAlert(titleId, messageId);
                }

                if (resultTag != null) {
                    loggerManager.logCSLEventRuntimeLoginResult(resultTag);
                }

                if (eventLabel != null) {
                    loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN,
                            CLTypes.GaAction.GA_USER_LOGIN_LOGIN_FAILURE, eventLabel);
                }
            }
        }
    }

    /**
     * Base handling of connection errors is skipped while the stored failure count equals the help
     * threshold.
     */
    @Override
    public void onWebRequestConnErrEvent(WebRequestConnErrEvent event) {
        if (getCountToHelp() != COUNT_TO_HELP) {
            super.onWebRequestConnErrEvent(event);
        }
    }

    /**
     * Called when login was succeeded
     */
    protected void onLoginSuccess() {
        ServiceManager serviceManager = ServiceManager.getInstance();
        ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
        loggerManager.logCSLEventRuntimeLoginResult("AUTH_CODE_OK");

        if (isReadyToLeaveLoginActivity(false)) {
            launchNextActivity();
        } else {
            // We should show initial settings screen
            showInitialSettingsScreen();
        }
    }

    protected abstract void onLoginAccountEnableFailure();

    protected abstract void showInitialSettingsScreen();

    /**
     * The error cause is passed to the dialog along with title and message; only an OK button is
     * offered.
     */
    protected void onShowDialog(String title, String errorMessage, String errorCause) {
        MaterialDialogFragment errorDialog = MaterialDialogFragment.createErrorDialog(this, title,
                errorMessage, errorCause, getString(R.string.ok));
        errorDialog.show(getSupportFragmentManager());
    }

    /**
     * Swaps the splash brand image for the scroll view that holds the login fragments and shows
     * the sign-up link.
     */
    protected void showFragmentContainer() {
        mBrandImage.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);

        mSignUpButton.setVisibility(View.VISIBLE);
    }

    protected abstract void showInitialFragment();

    protected abstract void restoreFragment();

    @Override
    public boolean isLoginScreen() {
        return true;
    }

    protected abstract boolean isCallingModeSet();

    protected abstract boolean isFullyInitialized();

    /**
     * Non-cancelable dialog after repeated failures: the positive button opens the help screen and
     * closes the dialog, and both buttons report the choice to analytics.
     */
    void showHelpDialog() {
        MaterialDialogFragment.OnClickDialogListener dialogListener = new MaterialDialogFragment.OnClickDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                startActivity(new Intent(AbsLoginActivity.this, HelpActivity.class));
                dialog.dismissAllowingStateLoss();
                AnalyticsHelper.trackMultipleLoginFailure(true);
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                AnalyticsHelper.trackMultipleLoginFailure(false);
            }
        };

        MaterialDialogFragment dialogFragment = MaterialDialogFragment.createDialog(getString(R.string.login_dlg_title_login_failed),
                getString(R.string.login_dlg_help),
                getString(R.string.preferences_help),
                getString(R.string.close),
                dialogListener);

        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager());
        // The help dialog is logged as a screen view, an alert, the repeated-failure event and a
        // login result labelled "Need help".
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_LOGIN_ERROR);
        loggerManager.logCSLEventUIAlert(R.string.login_dlg_title_login_failed, R.string.login_dlg_help);
        loggerManager.logCSLEventRuntimeFiveUnsuccessfulLoginAttempts();
        loggerManager.logCSLEventRuntimeLoginResult("Need help");
    }

    /**
     * Counts failures inside a ten-minute window that starts at the first failure. Example:
     * failures at 0, 1, 2 and 3 minutes store counts 1 to 4 with date 0; a fifth at 4 minutes
     * finds 4, resets the count to 0 with the current time and returns true. A failure more than
     * 600000 ms after the window start begins a new window with count 1.
     */
    boolean needShowHelp(int webAuthCode) {
        if (webAuthCode != LoginResult.AUTH_CODE_OK) {
            IPreferenceManager prefManager = (IPreferenceManager) ServiceManager.getInstance().getManager(
                    "preference");
            int countFailed = prefManager.getInteger(LOGIN_FAILED_COUNT, 0);
            long dateFailed = prefManager.getLong(LOGIN_FAILED_DATE, 0L);
            long timeNow = System.currentTimeMillis();
            // With no stored date (0), any current time is past the window, so the first failure
            // always starts a new one.
            if (timeNow > (dateFailed + TIMES_TO_COUNT)) {
                updateHelpCounter(timeNow, 1);
            } else {
                if (countFailed == COUNT_TO_HELP) {
                    updateHelpCounter(timeNow, 0);
                    return true;
                } else {
                    updateHelpCounter(dateFailed, countFailed + 1);
                }
            }
        }
        return false;
    }

    /**
     * Reads the stored failure count with 0 as the default.
     */
    private int getCountToHelp() {
        IPreferenceManager prefManager = (IPreferenceManager) ServiceManager.getInstance().getManager(
                "preference");
        return prefManager.getInteger(LOGIN_FAILED_COUNT, 0);
    }

    /**
     * Batch mode groups the two writes so the date and count are stored together.
     */
    private void updateHelpCounter(long date, int count) {
        IPreferenceManager prefManager = (IPreferenceManager) ServiceManager.getInstance().getManager(
                "preference");
        prefManager.startBatchMode();
        prefManager.putLong(LOGIN_FAILED_DATE, date);
        prefManager.putInteger(LOGIN_FAILED_COUNT, count);
        prefManager.endBatchMode();
    }

    /**
     * Maintenance only logs; the title is read in the US locale so logged text stays the same
     * whatever the device language.
     */
    protected void onLoginMaintenance(LoginResult loginResult) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
        String title = SystemUtils.getStringUsLocale(this, R.string.login_dlg_title_login_failed);
        loggerManager.logCSLEventUIAlert(title, loginResult.getWebAuthMessage());
        loggerManager.logCSLEventRuntimeLoginResult("AUTH_CODE_MAINTENANCE");
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN,
                CLTypes.GaAction.GA_USER_LOGIN_LOGIN_FAILURE, CLTypes.GaLabel.EVENT_USER_LOGIN_FAILED_MAINTENANCE);
    }

    /**
     * Logs the failure title and the server message; subclasses that show a dialog for these
     * errors override it.
     */
    protected void onLoginOtherError(LoginResult loginResult) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        ILoggerManager loggerManager = (ILoggerManager) serviceManager.getManager("logger");
        String title = SystemUtils.getStringUsLocale(this, R.string.login_dlg_title_login_failed);
        loggerManager.logCSLEventUIAlert(title, loginResult.getWebAuthMessage());
        loggerManager.logCSLEventRuntimeLoginResult("AUTH_CODE_OTHER_ERROR");
    }

    /**
     * Builds an error dialog with OK, a caller-chosen negative button and a listener for both
     * buttons.
     */
    protected void showOtherErrorDialog(String dialogTitle,
                                        String errorMessage,
                                        String errorCause,
                                        String negativeBtnTitle,
                                        MaterialDialogFragment.OnClickDialogListener clickListener) {

        MaterialDialogFragment errorDialog = MaterialDialogFragment.createErrorDialog(this, dialogTitle,
                errorMessage, errorCause, getString(R.string.ok), negativeBtnTitle, clickListener);
        errorDialog.show(getSupportFragmentManager());
    }

    private void initializeDebugMenu() {
        // The debug menu is reachable only in non-release builds.
        if (!SystemUtils.isRelease()) {
            addListenerOnOomaLogo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an accepted result leaves the login screen; a cancelled request keeps the user
        // here.
        if (requestCode == TERMS_REQUEST_CODE && resultCode == RESULT_OK) {
            // accepted terms go to main logic
            launchNextActivity();
        }
    }

    @Override
    protected AbstractFragmentFactory getFragmentFactory() {
        return new LoginFragmentFactory();
    }

    /**
     * The web server falls back to the production URL resource when the app config has no usable
     * URL; the SIP server has no fallback and may be passed on as null.
     */
    private void loginWithServers(final ILoginManager loginManager, final String username,
                                  final String password, final String domain) {

        ServiceManager serviceManager = ServiceManager.getInstance();
        AppConfigManager manager = (AppConfigManager) serviceManager.getManagerV2("app_config_manager");

        // The servers come from the app config of the chosen node; without one both are unset.
        AppConfig appConfig = manager.getAppConfig();
        AppConfig.Server servers = appConfig != null ? appConfig.getServer() : null;

        // A non-null server block is expected to contain a Kazoo entry, because its URL is read
        // without a null check.
        String webServer = servers != null ? servers.getKazoo().getUrl() : null;
        if (TextUtils.isEmpty(webServer)) {
            webServer = getString(R.string.service_production_web_url);
        }
        String sipServer = servers != null ? servers.getSipServer() : null;

        ASLog.d("Web server " + webServer);
        ASLog.d("SIP server " + sipServer);

        LoginManagerJobs.loginAsync(loginManager, new LoginData(username, password, domain), webServer, sipServer);
    }

    /**
     * finish() takes the login screen off the back stack, so Back from the next screen does not
     * return here.
     */
    private void launchNextActivity() {
        Intent intent = new Intent(this, getNextActivityClass());
        startActivity(intent);
        finish();
    }

    /**
     * HomeActivity by default; subclasses can return another class for launchNextActivity.
     */
    protected Class getNextActivityClass() {
        return HomeActivity.class;
    }

}
