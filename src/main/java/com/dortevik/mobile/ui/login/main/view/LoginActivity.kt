/*
 * Hosts the login flow: it turns each launch intent into a LoginLaunchData for LoginViewModel,
 * then carries out what the view model sends back. View states become moves inside the nav_login
 * graph, and view effects become one-shot actions such as dialogs, calls or launching other
 * activities. Every back press, including the toolbar up arrow, goes to the view model first. The
 * view model answers with a NavigateBack effect, and navigateBack then pops the navigation stack
 * or falls through to the system back behaviour. onCreate sets the content view before anything
 * reads navController, and it passes the launch data to the view model before any observer is
 * attached.
 */
package com.dortevik.mobile.ui.login.main.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.MenuItem
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.dortevik.android.asl.events.LogoutEvent
import com.dortevik.android.asl.events.WebRequestConnErrEvent
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityLoginBinding
import com.dortevik.mobile.notifications.NotificationsController
import com.dortevik.mobile.ui.AppNavigator
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.OnboardingActivity
import com.dortevik.mobile.ui.login.debug.view.DebugMenuDialogFragment
import com.dortevik.mobile.ui.login.legal.view.LoginLegalActivity
import com.dortevik.mobile.ui.login.main.viewmodel.LoginFormMode
import com.dortevik.mobile.ui.login.main.viewmodel.LoginLaunchData
import com.dortevik.mobile.ui.login.main.viewmodel.LoginUserAction
import com.dortevik.mobile.ui.login.main.viewmodel.LoginViewEffect
import com.dortevik.mobile.ui.login.main.viewmodel.LoginViewModel
import com.dortevik.mobile.ui.login.main.viewmodel.LoginViewState
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.viewmodelutils.notify
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {

    /**
     * Holds the auto-logout dialog while it is tracked, so that a repeated ShowAutoLogoutDialog
     * effect does not stack a second copy while one is showing.
     */
    private var autoLogoutDialog: MaterialDialogFragment? = null
    private val viewModel: LoginViewModel by viewModels()
    /**
     * Looked up again on every access, so it only works after setContentView has added
     * nav_host_fragment; if that container does not hold a NavHostFragment, the cast throws.
     */
    private val navController: NavController
        get() {
            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            return navHostFragment.navController
        }
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The saved state is passed only so the view model can tell a recreated activity from a
        // fresh one, through hasSavedState.
        viewModel.initViewModel(getLoginLaunchData(intent, savedInstanceState))
        setSupportActionBar(binding.appbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Registered with this activity as lifecycle owner, so the view model decides what a
        // system back press does for as long as the activity is alive.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        initNavigation()
        observeViewState()
        observeViewEffects()
        observeOnDeviceAvailable()
        observeMfaResult()
        observeLegalResult()
    }

    override fun onNewIntent(intent: Intent) {
        // A new intent that arrives while the activity is finishing is dropped and reaches neither
        // super nor the view model.
        if (isFinishing) {
            ASLog.w("$LOG_TAG onNewIntent is called when activity is finishing")
            return
        }
        super.onNewIntent(intent)
        // A null saved state means hasSavedState is false for every intent delivered to the
        // running activity.
        viewModel.setNewLaunchData(getLoginLaunchData(intent, null))
    }

    public override fun onWebRequestConnErrEvent(event: WebRequestConnErrEvent) {
        // When the view model refuses, the connection-error event is swallowed and the base class
        // never sees it.
        if (viewModel.isAbleToShowConnectionError()) {
            super.onWebRequestConnErrEvent(event)
        }
    }

    override fun isLoginScreen(): Boolean {
        return true
    }

    override fun isLateInitScreen(): Boolean {
        return true
    }

    override fun initializeApp() {
        // Nothing to initialize on this screen
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the terms request is handled here, and result codes other than OK or CANCELED are
        // ignored without telling the view model; any other request code goes to the base class.
        if (requestCode == TERMS_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    viewModel.termsScreenResultReceived(true)
                }
                Activity.RESULT_CANCELED -> {
                    viewModel.termsScreenResultReceived(false)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * EventBus calls this on the main thread, and the view model is only told that logout
     * finished; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutCompletedEvent(event: LogoutEvent) {
        viewModel.logoutResultReceived()
    }

    override fun showDndEnabledHeader(): Boolean {
        return false
    }

    private fun observeViewState() {
        viewModel.viewStates().observe(this) { renderViewState(it) }
    }

    private fun observeViewEffects() {
        // viewEffects() is cast per item, so an emitted object that is not a LoginViewEffect would
        // throw ClassCastException here.
        viewModel.viewEffects().observe(this) { viewEffect ->
            renderViewEffect(viewEffect as LoginViewEffect)
        }
    }

    private fun observeOnDeviceAvailable() {
        // This and the next two listeners are tied to this activity's lifecycle, so the fragment
        // manager delivers child-fragment results only while the activity is at least started.
        supportFragmentManager.setFragmentResultListener(
            "nav_on_device_available",
            this,
        ) { _, _ ->
            notify(viewModel.onLoginEvent)
        }
    }

    private fun observeMfaResult() {
        // If the bundle lacks the key, getBoolean returns false and the view model treats the MFA
        // screen as failed.
        supportFragmentManager.setFragmentResultListener("mfa_request_key", this) { _, bundle ->
            bundle.getBoolean("mfa_request_result_is_success")
                .also { viewModel.mfaScreenResultReceived(it) }
        }
    }

    private fun observeLegalResult() {
        supportFragmentManager.setFragmentResultListener(
            LEGAL_REQUEST_RESULT_CANCELLED,
            this,
        ) { _, _ ->
            viewModel.legalCancelled()
        }
    }

    private fun initNavigation() {
        val graph = navController.navInflater.inflate(R.navigation.nav_login)
        navController.graph = graph
        graph.setStartDestination(R.id.login_loading_screen)
        // The graph's start destination counts as top level; when navigateUp has nothing to pop,
        // the fallback forwards to the back dispatcher, so the view model still decides.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setFallbackOnNavigateUpListener {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            .build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
        // Runs on every destination change and sets the action bar's visibility for the new
        // screen.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                R.id.login_by_phone_screen,
                R.id.login_by_name_screen, -> {
                    // On the two form screens the bar, and with it the up arrow, shows only when
                    // the view model allows going back from login.
                    setSupportActionBarVisibility(viewModel.isAbleToNavigateBackFromLogin())
                }
                R.id.login_loading_screen,
                R.id.login_select_app_screen,
                R.id.login_emergency_screen, -> {
                    setSupportActionBarVisibility(isVisible = false)
                }
                R.id.login_start_screen -> {
                    // Going back to the start screen ends any autofill session and closes a
                    // keyboard left open by a form screen.
                    getSystemService(AutofillManager::class.java)?.cancel()
                    hideKeyboard()
                    setSupportActionBarVisibility(isVisible = false)
                }
                else -> {
                    setSupportActionBarVisibility(isVisible = true)
                }
            }
        }
    }

    private fun setSupportActionBarVisibility(isVisible: Boolean) {
        supportActionBar?.also {
            if (isVisible) {
                it.show()
            } else {
                it.hide()
            }
        }
    }

    /**
     * Does nothing when the target is already current, so identical states rendered again do not
     * stack duplicates. The pop rules keep some screens off the back stack. For example, with the
     * stack [loading] and a LoginStart state, the loading screen is popped inclusively and the
     * stack becomes [start]. Leaving select-app pops select-app. Leaving check-code pops back
     * through send-code, so both verification screens go. Any other pair simply pushes the target.
     */
    private fun navigateTo(
        @IdRes navFragmentId: Int,
        bundle: Bundle? = null,
    ) {
        val currentDestinationId = navController.currentDestination?.id
        if (navFragmentId != currentDestinationId) {
            val navOptions = NavOptions.Builder()
            when (currentDestinationId) {
                R.id.login_loading_screen -> {
                    when (navFragmentId) {
                        R.id.login_start_screen,
                        R.id.login_by_phone_screen,
                        R.id.login_by_name_screen,
                        R.id.login_select_app_screen, -> {
                            // if user directly open log in form then loading screen should be removed from
                            // back stack
                            navOptions.setPopUpTo(R.id.login_loading_screen, true)
                        }
                    }
                }
                R.id.login_start_screen,
                R.id.login_by_phone_screen,
                R.id.login_by_name_screen, -> {
                    when (navFragmentId) {
                        R.id.login_select_app_screen -> {
                            // remove current start or log in form fragment
                            navOptions.setPopUpTo(currentDestinationId!!, true)
                        }
                        else -> {
                        }
                    }
                }
                R.id.login_select_app_screen -> {
                    // remove select app fragment
                    navOptions.setPopUpTo(R.id.login_select_app_screen, true)
                }
                R.id.verification_check_code_fragment -> {
                    // remove check code fragment
                    navOptions.setPopUpTo(R.id.verification_send_code_fragment, true)
                }
            }

            navController.navigate(
                navFragmentId,
                bundle,
                navOptions.build(),
            )
        }
    }

    /**
     * Each effect is handled once as it arrives; only ShowIamLoginScreen and ShowMfaScreen move
     * inside the graph, and the rest act outside it.
     */
    private fun renderViewEffect(viewEffect: LoginViewEffect) {
        ASLog.d("$LOG_TAG handleViewEffect: $viewEffect")
        when (viewEffect) {
            LoginViewEffect.InitializationFinished -> {
                onLateInitCompleted()
            }
            LoginViewEffect.ShowInitializationError -> {
                showInitializationError(R.string.UnableToGetAppConfig)
            }
            LoginViewEffect.ShowAccessCodeNotRecognizedError -> {
                showInitializationError(R.string.ProvidedAccessCodeNotRecognized)
            }
            is LoginViewEffect.MakeCall -> {
                CallHelper.getInstance().makeCall(this, viewEffect.number)
            }
            LoginViewEffect.ShowAutoLogoutDialog -> {
                // The activity's own intent is passed so that its auto-logout extra can be
                // removed.
                showAutoLogoutDialog(intent)
            }
            LoginViewEffect.NavigateBack -> {
                navigateBack()
            }
            LoginViewEffect.CloseApp -> {
                // Closes every activity below this one in the same task, not just this screen.
                finishAffinity()
            }
            is LoginViewEffect.ShowNextLoginScreen -> {
                AppNavigator.launchNextLoginScreen(this, viewEffect.showOnlySpecialDeniedPermissions)
            }
            is LoginViewEffect.ShowLegalScreen -> {
                showLegalScreen(viewEffect.showAsFragment, viewEffect.isRegus)
            }
            LoginViewEffect.ShowOnboardingScreen -> {
                showOnboardingScreen()
            }
            LoginViewEffect.ShowIamLoginScreen -> {
                navigateTo(R.id.login_iam_login_screen)
            }
            is LoginViewEffect.ShowDebugMenuViewEffect -> {
                showDebugMenu(viewEffect.nodes, viewEffect.selectedNodeIndex)
            }
            LoginViewEffect.ShowMfaScreen -> {
                navigateTo(R.id.verification_send_code_fragment)
            }
        }
    }

    /**
     * Every state maps to one destination, and navigateTo ignores a state whose screen is already
     * showing. In a debug build the debug frame is applied again on every render.
     */
    private fun renderViewState(viewState: LoginViewState) {
        ASLog.d("$LOG_TAG renderViewState: $viewState")

        if (viewState.isDebugBuild) {
            addRedFrameToMainUIScreens()
        }
        when (viewState) {
            is LoginViewState.LoginSelectApp -> {
                navigateTo(R.id.login_select_app_screen)
            }
            is LoginViewState.LoginLoading -> {
                navigateTo(R.id.login_loading_screen)
            }
            is LoginViewState.LoginEmergency -> {
                navigateTo(R.id.login_emergency_screen)
            }
            is LoginViewState.LoginStart -> {
                navigateTo(R.id.login_start_screen)
            }
            is LoginViewState.LoginForm -> {
                // A form mode other than the two shown leaves the current screen unchanged.
                when (viewState.loginFormMode) {
                    LoginFormMode.LOGIN_BY_NUMBER -> navigateTo(R.id.login_by_phone_screen)
                    LoginFormMode.LOGIN_BY_NAME -> navigateTo(R.id.login_by_name_screen)
                    else -> {}
                }
            }
        }
    }

    /**
     * The up arrow is routed through the dispatcher, so it takes the same path through the view
     * model as a hardware back press.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }
    /**
     * Enabled from creation, so all back presses reach the view model; navigateBack disables it
     * only for the moment it hands a press on.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            ASLog.d("$LOG_TAG OnBackPressedCallback: handleOnBackPressed: pass NavigateBack action to VM")
            viewModel.handle(LoginUserAction.NavigateBack)
        }
    }

    private fun navigateBack() {
        ASLog.d("$LOG_TAG navigateBack")
        val currentDestination = navController.currentDestination
        ASLog.d("$LOG_TAG navigateBack: currentDestination = $currentDestination")
        val currentDestinationId = currentDestination?.id
        val navigatedBack = currentDestinationId?.let {
            // Popping to the start screen non-inclusively pops nothing, so popBackStack returns
            // false there and the press falls through to the system. Any other screen is popped
            // itself.
            val inclusive = currentDestinationId != R.id.login_start_screen
            ASLog.d("$LOG_TAG navigateBack: calling to popBackStack(destinationId = $currentDestinationId, inclusive = $inclusive)")
            navController.popBackStack(
                currentDestinationId,
                inclusive,
            )
        } ?: run {
            ASLog.d("$LOG_TAG navigateBack: calling to popBackStack()")
            navController.popBackStack()
        }
        // When nothing could be popped, logging is stopped and the callback is briefly disabled.
        // That lets the dispatcher run the next handler or the default behaviour without looping
        // back into the view model. Re-enabling afterwards routes later presses to the view model
        // again.
        if (!navigatedBack) {
            ASLog.d("$LOG_TAG navigateBack: navController.popBackStack() returned false")
            viewModel.stopLogging()
            backPressedCallback.isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            backPressedCallback.isEnabled = true
        } else {
            ASLog.d("$LOG_TAG navigateBack: navController.popBackStack() returned true")
        }
    }

    /**
     * Gives the main layout a coloured background and the nav host a white one, then insets the
     * nav host by frameSize pixels on every side, so the colour shows as a border.
     */
    private fun addRedFrameToMainUIScreens(): FragmentContainerView {
        binding.mainLayout.setBackgroundColor(getColor(R.color.ooma_red))

        val navHostFragmentContainer = binding.navHostFragment
        navHostFragmentContainer.setBackgroundColor(getColor(R.color.white))

        val frameSize = navHostFragmentContainer.resources.getDimensionPixelSize(
            R.dimen.debug_shared_lib_frame_size,
        )
        (navHostFragmentContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(frameSize, frameSize, frameSize, frameSize)
            navHostFragmentContainer.layoutParams = it
        }
        return navHostFragmentContainer
    }

    private fun showAutoLogoutDialog(intent: Intent) {
        // Removing the extra keeps getLoginLaunchData from reporting isAutoLogout again if this
        // same intent is read on recreation.
        intent.removeExtra(LAUNCH_PARAMETER_DISPLAY_AUTO_LOGOUT_DIALOG)
        // A new dialog is built only when none is tracked or the tracked one is hidden.
        if (autoLogoutDialog == null || autoLogoutDialog!!.isHidden) {
            NotificationsController.hideAutoLogoutNotification(this)
            autoLogoutDialog = MaterialDialogFragment.createDialog(
                getString(R.string.ErrorTitle),
                getString(R.string.PasswordChangedMessage),
                getString(R.string.Ok),
                null,
                null,
            ).apply {
                // Cannot be dismissed by back or an outside tap; the user must press the button.
                isCancelable = false
                setOnDismissListener { dialogInterface ->
                    if (dialogInterface == autoLogoutDialog) {
                        autoLogoutDialog = null
                    }
                }
                show(supportFragmentManager)
            }
        }
    }

    /**
     * The fixed tag lets the fragment manager find this dialog by name.
     */
    private fun showDebugMenu(nodes: List<String>, selectedNodeIndex: Int) {
        DebugMenuDialogFragment
            .newInstance(nodes, selectedNodeIndex)
            .show(supportFragmentManager, "debug_menu_fragment_tag")
    }

    /**
     * Needs the focused view's window token; with no focused view nothing happens.
     */
    private fun hideKeyboard() {
        val focus = currentFocus
        if (focus != null) {
            SystemUtils.hideKeyboard(focus.windowToken, applicationContext)
        }
    }

    private fun showOnboardingScreen() {
        startActivity(Intent(this, OnboardingActivity::class.java))
        // Finishing after the start removes the login screen from the back stack under onboarding.
        finish()
    }

    /**
     * Shown either inside the login graph, with the view model's flag as an argument, or as a
     * separate activity.
     */
    private fun showLegalScreen(showAsFragment: Boolean, isRegus: Boolean) {
        if (showAsFragment) {
            val arguments = Bundle()
            arguments.putBoolean("is_regus", isRegus)
            navigateTo(R.id.terms_and_conditions_screen, arguments)
        } else {
            startActivity(Intent(this, LoginLegalActivity::class.java))
        }
    }

    /**
     * The user sees the message in the device language, while the logged alert uses US-locale
     * strings for both the title and the message.
     */
    private fun showInitializationError(errorMessageResId: Int) {
        showDialog(getString(errorMessageResId))
        val loginFailed = SystemUtils.getStringUsLocale(this, R.string.LoginFailed)
        val errMsg = SystemUtils.getStringUsLocale(this, errorMessageResId)
        viewModel.logAlert(loginFailed, errMsg)
    }

    private fun showDialog(message: String) {
        val parent = binding.root
        ErrorSnackbar.show(parent, message, LOG_TAG)
    }

    /**
     * isLaunch defaults to true and isAutoLogout to false when their extras are missing.
     * isSingleOnTop is true when any bit of the fixed mask is set in the intent flags.
     */
    private fun getLoginLaunchData(intent: Intent, savedInstanceState: Bundle?) = LoginLaunchData(
        isLaunch = intent.getBooleanExtra(IS_LAUNCH, true),
        isAutoLogout = intent.getBooleanExtra(LAUNCH_PARAMETER_DISPLAY_AUTO_LOGOUT_DIALOG, false),
        hasSavedState = savedInstanceState != null,
        isStartedFromRecents = isStartedFromRecents(intent),
        numberFromAction = getDialNumberFromAction(intent),
        numberFromOomaScheme = getDialNumberFromOomaScheme(intent),
        isSingleOnTop = (intent.flags and 0x20008000) != 0,
        shareAction = getShareAction(intent),
        shareUris = getShareUris(intent),
    )

    /**
     * True when the system set FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, that is, when the activity was
     * relaunched from the recents screen.
     */
    private fun isStartedFromRecents(intent: Intent): Boolean = intent.flags.let {
        (it and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
    }

    /**
     * Action names are compared case-insensitively, and a data URI is also required;
     * PhoneNumberUtils then reads the number from that URI.
     */
    private fun getDialNumberFromAction(intent: Intent): String? {
        val action = intent.action
        return if (
            !action.isNullOrEmpty() &&
            (
                action.equals(Intent.ACTION_DIAL, true) ||
                    action.equals(Intent.ACTION_CALL, true) ||
                    action.equals(Intent.ACTION_VIEW, true) ||
                    action.equals(ACTION_CALL_PRIVILEGED, true)
                ) &&
            intent.data != null
        ) {
            PhoneNumberUtils.getNumberFromIntent(intent, this)
        } else {
            null
        }
    }

    private fun getDialNumberFromOomaScheme(intent: Intent): String? {
        val uri = intent.data
        // Only URIs whose scheme equals URL_SCHEME exactly are read. For example, a URI with that
        // scheme and the query phone_number=5551234 yields "5551234". A URI without the parameter
        // yields null.
        return if (uri != null && URL_SCHEME == uri.scheme) {
            uri.getQueryParameter(PHONE_NUMBER)
        } else {
            null
        }
    }

    private fun getShareAction(intent: Intent): String? {
        val action = intent.action
        // One of the three share actions, matched case-insensitively, is returned exactly as the
        // intent spelled it; any other action yields null.
        return if (!action.isNullOrEmpty() &&
            (
                action.equals("com.dortevik.office2.SHARE_TO_FAX", true) ||
                    action.equals("com.dortevik.office2.SHARE_TO_MESSAGING", true) ||
                    action.equals("com.dortevik.office2.SHARE_TO_CHAT", true)
                )
        ) {
            action
        } else {
            null
        }
    }

    private fun getShareUris(intent: Intent): List<String>? {
        // API 33 and later use the typed overload, and older versions use the deprecated untyped
        // one.
        val uriList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra("content_uri", Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra("content_uri")
        }
        // A missing or empty list becomes null, so the view model never receives an empty list.
        return if (uriList.isNullOrEmpty()) {
            null
        } else {
            uriList.map { it.toString() }
        }
    }

    /**
     * The public keys are shared with other screens; TERMS_REQUEST_CODE is the request code that
     * onActivityResult matches for the terms result.
     */
    companion object {
        private const val LOG_TAG = "LoginActivity:"
        const val IS_LAUNCH = "is_launch"
        private const val PHONE_NUMBER = "phone_number"
        private const val URL_SCHEME = "oomamobile"
        private const val ACTION_CALL_PRIVILEGED = "android.intent.action.CALL_PRIVILEGED"

        const val ACCOUNT_ID = "account_id"
        const val USER_ID = "user_id"
        const val PASSWORD_CHANGE_UNAUTHORISED_RESULT = "password_change_unauthorised_result"
        const val PASSWORD_CHANGE_IS_UNAUTHORISED = "password_change_is_unauthorised"
        const val LEGAL_REQUEST_RESULT_CANCELLED = "legal_request_result_cancelled"
        const val LAUNCH_PARAMETER_DISPLAY_AUTO_LOGOUT_DIALOG = "is_auto_logout"
        const val TERMS_REQUEST_CODE = 10
    }
}
