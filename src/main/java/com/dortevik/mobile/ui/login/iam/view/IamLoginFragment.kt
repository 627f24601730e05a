/*
 * Runs the login screen. Field edits and taps become IamLoginUserAction messages sent to a shared
 * IamLoginViewModel. The view model answers through a view-state stream, which toggles the button
 * and the password controls, and an effect stream that renderEffects turns into snackbars, a
 * progress dialog, dialogs, navigation or new activities. Each time the view is created, the host
 * intent's data goes to the view model as an auth-code action, then listeners and observers are
 * wired, then all WebView cookies are cleared. A role-selection OK result triggers an MFA check,
 * and a device-list fragment result reruns login.
 */
package com.dortevik.mobile.ui.login.iam.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentIamLoginBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.login.devices.view.DeviceListFragment
import com.dortevik.mobile.ui.login.iam.viewmodel.IamLoginUserAction
import com.dortevik.mobile.ui.login.iam.viewmodel.IamLoginViewEffect
import com.dortevik.mobile.ui.login.iam.viewmodel.IamLoginViewModel
import com.dortevik.mobile.ui.login.legal.view.LoginLegalActivity
import com.dortevik.mobile.ui.login.password.view.ForgetPasswordFragment
import com.dortevik.mobile.ui.profileroles.view.ProfileRolesActivity
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import com.dortevik.mobile.utilities.SystemUtils

class IamLoginFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the same instance is shared with other fragments there and
     * outlives this fragment's view.
     */
    private val viewModel: IamLoginViewModel by activityViewModels()

    private var _binding: FragmentIamLoginBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: FragmentIamLoginBinding get() = _binding!!
    /**
     * Non-null only while a progress dialog exists; hideProgressBar clears it so the next
     * showProgressBar builds a fresh one.
     */
    private var progressBar: MaterialDialogFragment? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment starts.
     */
    private val selectionRolesResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK continues the flow; any other result code leaves the screen
                // unchanged.
                viewModel.checkMfaFlag()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentIamLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()

        // The auth-code action is sent on every view creation, not just the first launch.
        handleIntentIfNeeded()
        setupViews()
        observeViewEffects()
        observeViewState()
        observeFragmentResultListener()

        // A null callback means completion is not awaited.
        removeCookies()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun removeCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
    }

    private fun observeFragmentResultListener() {
        // When a fragment on the parent manager posts this key, login is retried with the current
        // field text; the listener is bound to this fragment's lifecycle.
        parentFragmentManager.setFragmentResultListener(
            "nav_on_device_available",
            this
        ) { _, _ ->
            startLogin()
        }
    }

    private fun setupViews() {
        binding.loginButton.setOnClickListener {
            startLogin()
        }
        binding.loginField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The full current text is sent on every edit, so the view model always holds the
                // latest value.
                viewModel.handle(
                    IamLoginUserAction.UpdateLoginAction(
                        s.toString()
                    )
                )

            }
        })
        binding.passwordField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.handle(
                    IamLoginUserAction.UpdatePasswordAction(
                        s.toString()
                    )
                )
            }
        })
        binding.forgotPasswordButton.setOnClickListener {
            viewModel.handle(IamLoginUserAction.RestorePasswordAction)
        }
    }

    private fun observeViewEffects() {
        viewModel
            .viewEffects()
            .observe(viewLifecycleOwner) {
                // The cast assumes every emitted effect is an IamLoginViewEffect.
                renderEffects(it as IamLoginViewEffect)
            }
    }

    private fun observeViewState() {
        viewModel
            .viewStates()
            .observe(viewLifecycleOwner) {
                binding.loginButton.isEnabled = it.loginEnabled
                // When passwordRequired is false, the password input and the forgot-password link
                // are hidden together and take no space.
                binding.passwordInputLayout.visibility =
                    if (it.passwordRequired) View.VISIBLE else View.GONE
                binding.forgotPasswordButton.visibility =
                    if (it.passwordRequired) View.VISIBLE else View.GONE
            }
    }

    /**
     * Error effects stop the button spinner, dismiss the progress dialog and show a snackbar.
     * Other effects open screens or dialogs. An effect that matches no branch does nothing.
     */
    private fun renderEffects(it: IamLoginViewEffect) {
        if (it is IamLoginViewEffect.NetworkError) {
            binding.loginButton.setLoading(false)
            hideProgressBar()
            ErrorSnackbar.show(
                binding.root,
                getString(R.string.ErrorUnableToConnect),
                LOG_TAG
            )
        } else if (it is IamLoginViewEffect.WrongCredentials) {
            binding.loginButton.setLoading(false)
            hideProgressBar()
            ErrorSnackbar.show(
                binding.root,
                getString(R.string.Unathorized),
                LOG_TAG
            )
        } else if (it is IamLoginViewEffect.TryAgainLater) {
            binding.loginButton.setLoading(false)
            hideProgressBar()
            ErrorSnackbar.show(
                binding.root,
                getString(R.string.YouHaveEnteredTheWrongCredentials),
                LOG_TAG
            )
        } else if (it is IamLoginViewEffect.ServerError) {
            binding.loginButton.setLoading(false)
            hideProgressBar()
            ErrorSnackbar.show(
                binding.root,
                getString(R.string.CommonServerError),
                LOG_TAG
            )
        } else if (it == IamLoginViewEffect.Loading) {
            showProgressBar()
        } else if (it is IamLoginViewEffect.ShowRoles) {
            val intent = Intent(requireActivity(), ProfileRolesActivity::class.java)
            // The cast requires the roles value to be Parcelable at runtime.
            intent.putExtra("roles", it.roles as Parcelable)
            intent.putExtra("login_flow", true)

            // Credentials are passed only with a non-blank password. For example, with password "
            // " only the roles and login_flow extras are sent.
            if (!it.password.isNullOrBlank()) {
                intent.putExtra("login_email", it.email)
                intent.putExtra("login_password", it.password)
            }
            selectionRolesResult.launch(intent)
        }
        else if (it == IamLoginViewEffect.ShowNextScreen) {
            startLegal()
        }
        else if (it is IamLoginViewEffect.ShowKazooDeviceListDialog) {
            hideProgressBar()
            // Shown on the parent manager, the same one whose nav_on_device_available result
            // restarts login.
            DeviceListFragment.newInstance(it.accountId, it.userId).show(parentFragmentManager, null)
        }
        else if (it == IamLoginViewEffect.ShowForgotPasswordDialog) {
            ForgetPasswordFragment().show(parentFragmentManager, null)
        }
        else if (it == IamLoginViewEffect.EmailDisabled) {
            binding.loginButton.setLoading(false)
            hideProgressBar()
            ErrorSnackbar.show(
                binding.root,
                getString(R.string.EmailIsNotSamlSsoEnabled),
                LOG_TAG
            )
        }
        else if (it is IamLoginViewEffect.LoginSuccessful) {
            binding.loginButton.setLoading(false)
            // The URL opens in a Custom Tab, outside this fragment's views.
            initChromeCustomTab(it.url)
        }
        else if (it == IamLoginViewEffect.ShowMfaScreen) {
            findNavController().navigate(IamLoginFragmentDirections.actionOpenMfaScreen())
        }
    }

    private fun showProgressBar() {
        // Reuses an existing dialog rather than creating a second one.
        if (progressBar == null) {
            progressBar =
                MaterialDialogFragment.createProgressDialog(requireContext(), null, getString(R.string.Loading))
        }
        progressBar?.show(parentFragmentManager)
    }

    private fun startLogin() {
        hideKeyboard()
        // The spinner stays on until an error effect or LoginSuccessful turns it off.
        binding.loginButton.setLoading(true)
        viewModel.handle(
            IamLoginUserAction.LoginWithPasswordAction(binding.loginField.text.toString(), binding.passwordField.text.toString())
        )
    }

    private fun hideProgressBar() {
        // Does nothing when no dialog exists, and resetting to null allows a later show to rebuild
        // it.
        progressBar?.dismiss()
        progressBar = null
    }

    private fun initChromeCustomTab(url: String) {
        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()
        ASLog.d("IamLoginFragment Iam web view initial url - $url")
        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
    }

    private fun hideKeyboard() {
        // Only hides the keyboard when some view in the activity has focus.
        requireActivity().currentFocus?.let { SystemUtils.hideKeyboard(it.windowToken, requireContext()) }
    }

    private fun initToolbar() {
        setTitle(getString(R.string.SAMLSSO))
    }

    private fun handleIntentIfNeeded() {
        // With no intent data, the cast yields null and toString turns it into the text "null", so
        // an action is always sent.
        viewModel.handle(IamLoginUserAction.ProcessAuthCodeAction((requireActivity().intent.data as Uri?).toString()))
    }

    private fun startLegal() {
        val activity = requireActivity()
        val intent = Intent(requireActivity(), LoginLegalActivity::class.java)
        intent.putExtra("login_flow", true)
        // The host activity is finished after launching, so Back does not return to the login
        // screen.
        activity.startActivity(intent)
        requireActivity().finish()
    }

    companion object {
        /**
         * Passed with every error snackbar shown by renderEffects.
         */
        private const val LOG_TAG = "IamLoginFragment"
    }
}
