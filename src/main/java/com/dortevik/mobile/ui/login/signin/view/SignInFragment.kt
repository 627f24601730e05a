/*
 * Runs a sign-in screen. It binds the number, extension and password fields and sends every edit
 * and every login tap to a fragment-scoped SignInViewModel. It then draws that model's view state
 * back onto the views: button enablement and loading, the access-code block and the version label.
 * An activity-scoped LoginViewModel links the screen to the rest of the flow: it supplies logo
 * state, loading, login and logout events, and it receives navigation and debug-menu actions.
 * One-shot effects from SignInViewModel decide which error snackbar, help dialog or follow-up
 * screen appears after a login attempt, while subclasses may override validation, the extension
 * length cap and the unauthorized message.
 */
package com.dortevik.mobile.ui.login.signin.view

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.LoginResult
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.analytics.AnalyticsHelper
import com.dortevik.mobile.databinding.FragmentLoginBinding
import com.dortevik.mobile.ui.HelpActivity
import com.dortevik.mobile.ui.KeyboardStateLayout
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.devices.view.DeviceListFragment
import com.dortevik.mobile.ui.login.main.viewmodel.LoginUserAction
import com.dortevik.mobile.ui.login.main.viewmodel.LoginViewModel
import com.dortevik.mobile.ui.login.main.viewmodel.LogoInfo
import com.dortevik.mobile.ui.login.main.viewmodel.LogoState
import com.dortevik.mobile.ui.login.signin.viewmodel.SignInUserAction
import com.dortevik.mobile.ui.login.signin.viewmodel.SignInViewEffect
import com.dortevik.mobile.ui.login.signin.viewmodel.SignInViewModel
import com.dortevik.mobile.ui.login.signin.viewmodel.SignInViewState
import com.dortevik.mobile.ui.login.updatepassword.view.PasswordExplanationFragment
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import com.dortevik.mobile.utilities.LocalizationUtils
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.utilities.stripHtmlTags
import com.dortevik.mobile.utilities.validationstrategy.LoginValidationStrategy
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.launch

/**
 * Open so that subclasses can replace number and extension validation, the extension length filter
 * and the unauthorized message. Every access to binding must happen between onCreateView and
 * onDestroyView, while _binding is set.
 */
@Suppress("ConstPropertyName", "PropertyName")
open class SignInFragment : Fragment(), KeyboardStateLayout.OnKeyboardStateListener {

    /**
     * Scoped to this fragment instance, whereas loginViewModel below is scoped to the host
     * activity and so is shared with other fragments of that activity.
     */
    protected val signInViewModel by viewModels<SignInViewModel>()
    val loginViewModel by activityViewModels<LoginViewModel>()

    /**
     * Holds the inflated views only between onCreateView and onDestroyView. Reading binding
     * outside that window throws a NullPointerException.
     */
    private var _binding: FragmentLoginBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager itself adds the returned root to the
        // container.
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any listener or observer below is set up.
        signInViewModel.initViewModel()
        binding.loginRoot.setOnKeyboardStateListener(this)

        binding.accessCodeLayout.changeAccessCodeButton.setOnClickListener {
            loginViewModel.handle(LoginUserAction.SelectApp)
        }

        startFieldsAnimation()
        setupLoginClickListeners()
        setMaxExtensionLength()
        // The text watchers are attached here, before initLoginFieldsBySavedData fills in saved
        // values. Restoring the saved login and extension therefore also reports them to the view
        // model through updateEnteredData.
        setupLoginFields()
        initLoginFieldsBySavedData()
        observeViewModel()
        observeLogoState()
    }

    /**
     * Both view models receive keyboard visibility, since each keeps its own copy of that state.
     */
    override fun onKeyboardStateChanged(isShown: Boolean) {
        loginViewModel.handle(LoginUserAction.KeyboardStateChanged(isShown))
        signInViewModel.handle(SignInUserAction.KeyboardStateChanged(isShown))
    }

    protected open fun setMaxExtensionLength() {
        // Caps the extension field at the length ContactUtils reports; subclasses override this to
        // use another cap.
        binding.extensionField.filters = arrayOf(InputFilter.LengthFilter(ContactUtils.getMaxExtensionLength()))
    }

    override fun onStart() {
        super.onStart()
        // Logs the screen view on every start, including each return from the background.
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_LOGIN)
    }

    protected open fun isValidNumber(number: String): Boolean {
        // Passes false and a new LoginValidationStrategy; only the isNumberValid flag of the
        // result decides.
        return ContactUtils.isValidNumber(number, false, LoginValidationStrategy()).isNumberValid
    }

    protected open fun isValidExtension(extension: String): Boolean {
        return ContactUtils.isExtension(extension)
    }

    /**
     * A subclass may return INVALID_RES_ID (-1), and showLoginResultError then falls back to
     * R.string.Unathorized.
     */
    open fun getUnauthorizedErrorMessageRes(): Int {
        return R.string.Unathorized
    }

    private fun onInvalidCredentials(@StringRes errorMessageResId: Int) {
        onInvalidCredentials(getString(errorMessageResId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before _binding is cleared, because detaching the watcher reads binding.
        binding.loginField.removeTextChangedListener(textChangeListener)
        _binding = null
    }

    /**
     * Sets the login field to its own text. This fires the shared watcher, resends the current
     * input to the view model and puts the cursor at the end.
     */
    protected fun refreshLoginField() {
        with(binding.loginField) {
            updateText(this, text.toString())
        }
    }

    /**
     * These accessors are looked up from the ServiceManager singleton on every access, never
     * cached. A registered manager of another type makes the casts below throw ClassCastException.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val preferenceManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private fun setupLoginFields() {
        with(binding.passwordField) {
            typeface = Typeface.DEFAULT
            transformationMethod = PasswordTransformationMethod()
            addTextChangedListener(textChangeListener)
        }

        binding.loginField.addTextChangedListener(textChangeListener)
        binding.extensionField.addTextChangedListener(textChangeListener)
    }

    private fun initLoginFieldsBySavedData() {
        // A saved login is restored only when it is non-empty, so on a first run the field stays
        // as inflated.
        val savedLogin = preferenceManager.getString("last_active_account_login")
        if (!savedLogin.isNullOrEmpty()) {
            updateText(binding.loginField, savedLogin)
        }

        val savedExtension = preferenceManager.getString(
            "last_active_account_extension"
        )

        if (!savedExtension.isNullOrEmpty()) {
            updateText(binding.extensionField, savedExtension)
        }
    }

    private fun setupLoginClickListeners() {
        binding.loginButton.setOnClickListener {
            onLoginButtonClicked()
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        binding.loginLogo.setOnLongClickListener {
            loginViewModel.handle(LoginUserAction.OpenDebugMenu)
            true
        }
    }

    private fun observeViewModel() {
        // Every observer here is tied to viewLifecycleOwner, so it is removed with the view and
        // never touches a cleared binding.
        signInViewModel.viewStates().observe(viewLifecycleOwner) { signInViewState ->
            renderState(signInViewState)
        }

        signInViewModel.viewEffects().observe(viewLifecycleOwner) { signInViewEffect ->
            renderViewEffect(signInViewEffect as SignInViewEffect)
        }

        loginViewModel.onLoginLoadingEvent.observe(viewLifecycleOwner) { isLoading ->
            signInViewModel.handle(SignInUserAction.UpdateLoginLoading(isLoading))
        }

        // A login request from the activity-level model takes the same path as a button tap,
        // including the debug-menu check, validation and logging.
        loginViewModel.onLoginEvent.observe(viewLifecycleOwner) {
            onLoginButtonClicked()
        }

        loginViewModel.onLogoutEvent.observe(viewLifecycleOwner) {
            // After a logout the sign-in model subscribes to login results again.
            signInViewModel.handle(SignInUserAction.SubscribeToLoginResult)
        }
    }

    private fun observeLogoState() {
        // repeatOnLifecycle(STARTED) cancels collection when the view stops and restarts it on
        // start, so logo updates are not drawn while the screen is in the background.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                loginViewModel.logoState.collect { logoState ->
                    when {
                        // The logo is hidden before initialisation and while it belongs to the
                        // start screen. Only LogoOnLoginForm can show it, with visibility taken
                        // from isShown; any other state leaves the view unchanged.
                        logoState == LogoState.NotInitialized ||
                            logoState is LogoState.LogoOnStartScreen -> {
                            renderLogo(null, isShown = false)
                        }
                        logoState is LogoState.LogoOnLoginForm -> {
                            renderLogo(logoState.logoInfo, isShown = logoState.isShown)
                        }
                    }
                }
            }
        }
    }

    private fun renderState(state: SignInViewState) {
        renderLoginButton(state)
        renderAccessCode(state)
        renderAppVersion(state.isVersionVisible)
    }

    private fun renderLoginButton(state: SignInViewState) = with(binding.loginButton) {
        // The button is enabled only when input allows login and no attempt is running. For
        // example, isLoginEnabled true with isLoginInProgress true gives a disabled button in the
        // loading state.
        isEnabled = !state.isLoginInProgress && state.isLoginEnabled
        setLoading(state.isLoginInProgress)
    }

    private fun renderAccessCode(state: SignInViewState) = with(binding.accessCodeLayout) {

        // Label and value appear only for a non-blank code; a blank code leaves the section
        // visible but empty. When the section is hidden, its children keep their last values.
        if (state.isAccessCodeSectionVisible) {
            val accessCode = state.accessCode
            val isAccessCodeEmpty = accessCode.isNullOrBlank()

            accessCodeLabel.isVisible = !isAccessCodeEmpty
            selectedAccessCode.isVisible = !isAccessCodeEmpty

            selectedAccessCode.setText(accessCode)
        }

        root.isVisible = state.isAccessCodeSectionVisible
    }

    private fun renderAppVersion(isVersionVisible: Boolean) = with(binding.loginVersion) {

        if (isVersionVisible) {
            // The version string is read only when it will be shown.
            text = SystemUtils.getVersion(context)
        }

        this.isVisible = isVersionVisible
    }

    /**
     * A null logoInfo hides the view whatever isShown says.
     */
    internal fun renderLogo(logoInfo: LogoInfo?, isShown: Boolean) = with(binding.loginLogo) {
        when {
            logoInfo == null -> {
                isVisible = false
            }
            logoInfo == LogoInfo.LogoDefault -> {
                // The image is cleared so that a file logo loaded earlier does not cover the
                // default logo, which is drawn as the background.
                setImageDrawable(null)
                setBackgroundResource(R.drawable.ic_start_logo)
                isVisible = isShown
            }
            logoInfo is LogoInfo.LogoFile -> {
                // Passing 0 removes the background. Picasso then loads the file asynchronously, so
                // the image can appear after the view is already visible.
                setBackgroundResource(NO_IMAGE_RES)
                Picasso.get()
                    .load(File(logoInfo.filePath))
                    .into(this)
                isVisible = isShown
            }
        }
    }

    private fun renderViewEffect(effect: SignInViewEffect) {
        when (effect) {
            is SignInViewEffect.ShowLoginError -> showLoginResultError(effect.loginResult)
            // Passes false, so only the password is cleared; focus and the other two fields stay
            // as they are.
            SignInViewEffect.ResetFields -> resetFields(false)
            SignInViewEffect.ShowHelpDialog -> showHelpDialog()
            is SignInViewEffect.ShowInvalidCredentialsDialog -> showInvalidCredentialsDialog(
                effect.errorMessage
            )
            SignInViewEffect.ShowInitialSettingsScreen -> {
                loginViewModel.handle(LoginUserAction.ShowInitialSettingsScreen)
            }
            is SignInViewEffect.ShowNextLoginScreen -> {
                loginViewModel.handle(
                    LoginUserAction.ShowNextLoginScreen(effect.showOnlySpecialDeniedPermissions)
                )
            }
        }
    }

    /**
     * One watcher instance is shared by all three fields. A change to any field sends the full
     * current number, extension and password, not just the edited value.
     */
    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable) = updateEnteredData()
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private fun updateEnteredData() {
        // orEmpty turns a null Editable into "", so the view model always receives three non-null
        // strings.
        val number = binding.loginField.text?.toString().orEmpty()
        val extension = binding.extensionField.text?.toString().orEmpty()
        val password = binding.passwordField.text?.toString().orEmpty()
        signInViewModel.handle(SignInUserAction.UpdateLoginData(number, extension, password))
    }

    private fun onLoginButtonClicked() {
        val number = binding.loginField.text?.toString().orEmpty()
        val extension = binding.extensionField.text?.toString().orEmpty()
        val password = binding.passwordField.text?.toString().orEmpty()

        // The debug-menu check runs first, so input it accepts never reaches logging, validation
        // or login.
        if (loginViewModel.showDebugMenuIfNeeded(number, password, extension)) {
            return
        }

        // The attempt is logged before validation, so rejected input is counted as an attempt too.
        loggerManager.logCSLEventUIEvent(
            CLTypes.GaCategory.GA_CAT_USER_LOGIN,
            CLTypes.GaAction.GA_USER_LOGIN_LOGIN_ATTEMPT
        )

        // The number is checked before the extension, so when both are invalid only the number
        // message appears. The message is routed through the view model, which replies with a
        // ShowInvalidCredentialsDialog effect or another effect.
        when {
            !isValidNumber(number) -> {
                onInvalidCredentials(getStringWithAppName(R.string.InvalidNumberMessageAndroid))
                return
            }
            !isValidExtension(extension) -> {
                onInvalidCredentials(R.string.InvalidExtentionMessage)
                return
            }
        }

        startLoginProcedure(number, password, extension)
    }

    private fun startLoginProcedure(number: String, password: String, extension: String) {
        signInViewModel.handle(SignInUserAction.Login(number, password, extension))
    }

    private fun onInvalidCredentials(errorMessage: String) {
        signInViewModel.handle(SignInUserAction.ShowInvalidCredentialsEntered(errorMessage))
    }

    /**
     * true also empties login and extension and drops focus from the login and password fields;
     * false clears only the password.
     */
    private fun resetFields(clearFocus: Boolean) {
        binding.passwordField.setText("")

        if (clearFocus) {
            binding.loginField.setText("")
            binding.passwordField.clearFocus()
            binding.loginField.clearFocus()
            binding.extensionField.setText("")
        }
    }

    private fun showLoginResultError(loginResult: LoginResult) {
        // errorMsg starts as the server message with tags stripped, or "" when there is none, so
        // the !! uses below cannot throw. A branch yields a string resource to show, or
        // INVALID_RES_ID (-1) to fall back to errorMsg.
        var errorMsg: String? = loginResult.webAuthMessage?.stripHtmlTags() ?: ""
        // A null message means nothing more is shown: the error was handled here or the code is unknown.
        val errorMsgScreen = when (loginResult.webAuthCode) {
            LoginResult.DEVICE_NOT_ADDED -> {
                R.string.LoginDlgDeviceNotAdded
            }
            LoginResult.DEVICE_NOT_CREATED -> {
                // A message containing "validation" maps to the error title resource. Any other
                // text is replaced with the app-named disabled message, which is shown through the
                // INVALID_RES_ID fallback.
                if (errorMsg!!.contains("validation")) {
                    R.string.ErrorTitle
                } else {
                    errorMsg = getStringWithAppName(
                        R.string.OomaOfficeMobileIsDisabledAndroid
                    )
                    INVALID_RES_ID
                }
            }
            // These codes show the stripped server message, and only if it is non-empty.
            LoginResult.WEB_API_UNAUTHORIZED_ERROR, LoginResult.WEB_API_LOCKED_ERROR, LoginResult.WEB_API_OTHER_ERROR -> {
                INVALID_RES_ID
            }
            LoginResult.AUTH_CODE_INTERNAL_ERROR -> {
                R.string.LookLikeYourAccountCredentialsWereCorrupted
            }
            LoginResult.AUTH_CODE_HANDSHAKE_EXCEPTION -> {
                R.string.LoginSslException
            }
            LoginResult.AUTH_CODE_NOT_PRIMARY -> {
                R.string.LoginDlgNotPrimaryNumber
            }
            LoginResult.AUTH_CODE_OTHER_ERROR -> {
                showLoginOtherError(loginResult)
                errorMsg = null
                INVALID_RES_ID
            }
            LoginResult.AUTH_CODE_FORBIDDEN -> {
                // The checks are case-sensitive substring matches on the stripped message. A
                // device-limit message opens the device list in the activity's fragment manager,
                // SSO messages show the SSO notice, and anything else shows the localized error.
                if (errorMsg!!.contains("maximum number of devices reached")) {
                    DeviceListFragment.newInstance(
                        loginResult.accountId,
                        loginResult.userId
                    ).show(requireActivity().supportFragmentManager, null)
                } else if (errorMsg.contains("account sso enabled") ||
                    errorMsg.contains("user sso enabled")
                ) {
                    showLoginSsoEnabledError()
                } else {
                    showLoginOtherError(loginResult)
                }
                errorMsg = null
                INVALID_RES_ID
            }
            LoginResult.AUTH_CODE_UNAUTHORIZED -> {
                val unauthorizedErrorMessageRes = getUnauthorizedErrorMessageRes()
                // The subclass hook's INVALID_RES_ID result is mapped back to the default
                // resource.
                if (unauthorizedErrorMessageRes == INVALID_RES_ID) {
                    R.string.Unathorized
                } else {
                    unauthorizedErrorMessageRes
                }
            }
            LoginResult.AUTH_CODE_MAINTENANCE -> {
                showLoginMaintenanceError(loginResult)
                errorMsg = null
                INVALID_RES_ID
            }
            LoginResult.AUTH_PASSWORD_INSECURE -> {
                // The listener is registered with this fragment as lifecycle owner before the
                // password screen opens. A result under that key clears the password field, and
                // the listener is removed when this fragment is destroyed.
                parentFragmentManager.setFragmentResultListener(
                    "nav_on_successful_password_update",
                    this
                ) { _, _ -> resetFields(false) }
                showUpdatePasswordScreen(
                    accountId = loginResult.accountId,
                    userId = loginResult.userId
                )
                errorMsg = null
                INVALID_RES_ID
            }

            else -> {
                errorMsg = null
                INVALID_RES_ID
            }
        }

        // For example, DEVICE_NOT_ADDED yields a resource, so its text is shown.
        // WEB_API_LOCKED_ERROR with no server message yields "", so no snackbar appears.
        val loginFailedString = if (errorMsgScreen != INVALID_RES_ID) {
            getString(errorMsgScreen)
        } else {
            errorMsg
        }

        if (!loginFailedString.isNullOrEmpty()) {
            showLoginFailedDialog(loginFailedString)
        }
    }

    private fun showLoginFailedDialog(loginFailedString: String) {
        // Shows the message and then records it as an alert under the LoginFailed title.
        val wasLoginFailedMessageShown = getString(R.string.LoginFailed)
        showDialog(loginFailedString)
        loginViewModel.logAlert(wasLoginFailedMessageShown, loginFailedString)
    }

    private fun showUpdatePasswordScreen(accountId: String, userId: String) {
        PasswordExplanationFragment.newInstance(
            accountId,
            userId
        ).show(
            parentFragmentManager,
            "update_password_explanation_fragment_tag"
        )

    }

    private fun showLoginSsoEnabledError() {
        showDialog(getString(R.string.ItIsSSOUser))
    }

    private fun showLoginOtherError(loginResult: LoginResult) {
        // The snackbar shows the text LocalizationUtils builds from the result, while the alert
        // logs the stripped server message. A null server message is logged as "".
        val localizedErrorMsg = LocalizationUtils.getLocalizedError(requireContext(), loginResult)
        showDialog(localizedErrorMsg)
        val wasLoginFailedMessageShown = SystemUtils.getStringUsLocale(requireContext(), R.string.LoginFailed)
        val originalErr = loginResult.webAuthMessage?.stripHtmlTags() ?: ""
        loginViewModel.logAlert(wasLoginFailedMessageShown, originalErr)
    }

    private fun showLoginMaintenanceError(loginResult: LoginResult) {
        // Same display and logging as showLoginOtherError, kept as a separate path for the
        // maintenance code.
        val localizedErrorMsg = LocalizationUtils.getLocalizedError(requireContext(), loginResult)
        showDialog(localizedErrorMsg)

        val wasLoginFailedMessageShown = SystemUtils.getStringUsLocale(requireContext(), R.string.LoginFailed)
        val originalErr = loginResult.webAuthMessage?.stripHtmlTags() ?: ""
        loginViewModel.logAlert(wasLoginFailedMessageShown, originalErr)
    }

    private fun showDialog(message: String) {
        // Every snackbar on this screen goes through here or through showInvalidCredentialsDialog,
        // anchored to the binding root with a tag equal to LOG_TAG.
        ErrorSnackbar.show(binding.root, message, "SignInFragment:")
    }

    private fun showHelpDialog() {
        // The positive button opens help, dismisses the dialog and records true for analytics; the
        // negative button only records false.
        val listener = object : MaterialDialogFragment.OnClickDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment) {
                startActivity(Intent(context, HelpActivity::class.java))
                dialog.dismissAllowingStateLoss()
                AnalyticsHelper.trackMultipleLoginFailure(true)
            }

            override fun onDialogNegativeClick(dialog: DialogFragment) {
                AnalyticsHelper.trackMultipleLoginFailure(false)
            }
        }

        val title = getString(R.string.LoginFailed)
        val message = getString(R.string.HelpAlertMessage)
        val positive = getString(R.string.Help)
        val negative = getString(R.string.Close)
        val dialogFragment = MaterialDialogFragment.createDialog(
            title, message, positive, negative, listener
        )

        // Not cancelable, so the user has to choose one of the two buttons.
        dialogFragment.isCancelable = false
        dialogFragment.show(parentFragmentManager)

        // The error view and the alert are logged after the dialog is shown.
        loginViewModel.logView(CLTypes.OomaScreen.OOMA_SCREEN_LOGIN_ERROR)

        val loginFailedMessage = getString(R.string.LoginFailed)
        val helpAlertMessage = getString(R.string.HelpAlertMessage)
        loginViewModel.logAlert(loginFailedMessage, helpAlertMessage)
    }

    private fun showInvalidCredentialsDialog(errorMessage: String) {
        ErrorSnackbar.show(binding.root, errorMessage, "SignInFragment:")

        val wasLoginFailedMessageShown = getString(R.string.LoginFailed)
        loginViewModel.logAlert(wasLoginFailedMessageShown, errorMessage)
    }

    private fun startFieldsAnimation() {
        // The fade-in replays each time the view is created, including after returning from the
        // back stack.
        val animation: Animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        binding.loginScrollView.startAnimation(animation)
    }

    /**
     * setText fires any attached watcher, so restoring text here also updates the view model. The
     * selection goes to the end, for example index 10 for a ten-character login.
     */
    private fun updateText(editText: EditText, text: String, updateSelection: Boolean = true) {
        editText.setText(text)
        if (updateSelection) {
            editText.setSelection(editText.text.length)
        }
    }

    companion object {
        private const val LOG_TAG = "SignInFragment:"

        /**
         * Passed to setBackgroundResource, 0 removes the view's background.
         */
        private const val NO_IMAGE_RES = 0
        /**
         * Never a real resource id, so it serves as the no-resource marker in showLoginResultError
         * and in getUnauthorizedErrorMessageRes overrides.
         */
        private const val INVALID_RES_ID = -1
    }
}
