/*
 * Shows the terms layout and passes the login-flow extra to the view model. It then opens
 * TermsActivity, either when the accept button is tapped or at once if the current account has
 * already accepted all three terms. The result comes back through onActivityResult. On OK it goes
 * to onboarding when the view model asks for the cellular step; otherwise it marks onboarding as
 * passed and moves to the next login screen. Cancelling terms and pressing back both log out and
 * close the screen.
 */
package com.dortevik.mobile.ui.login.legal.view

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.mobile.databinding.ActivityLoginLegalBinding
import com.dortevik.mobile.ui.AppNavigator
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.TermsActivity
import com.dortevik.mobile.ui.login.OnboardingActivity
import com.dortevik.mobile.ui.login.legal.viewmodel.LoginLegalViewModel

/**
 * Displays the Accept Terms screen.
 */
class LoginLegalActivity : BaseActivity() {
    private val viewModel: LoginLegalViewModel by viewModels()

    private lateinit var binding: ActivityLoginLegalBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginLegalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra yields false, which makes the view model's logout switch role instead of
        // logging out fully.
        viewModel.init(intent.getBooleanExtra(EXTRA_LOGIN_FLOW, false))
        binding.acceptButton.setOnClickListener { startTermsActivity() }
        LegalLinkHelper.applyLegalLinkFor(binding.legalText, false, this)

        // Here TermsActivity opens without a tap, so the onActivityResult handling below still
        // decides where to go next.
        if (viewModel.isTermsAccepted()) {
            startTermsActivity()
        }
    }

    /**
     * Opens TermsActivity; its result is handled in onActivityResult.
     */
    private fun startTermsActivity() {
        startActivityForResult(Intent(this, TermsActivity::class.java), TERMS_REQUEST_CODE)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The logout kind depends on the flag set in onCreate; finish() follows in case super did
        // not already close the screen.
        viewModel.logout()
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TERMS_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    val preferencesManager: IAccountPreferencesManager =
                        ServiceManager.getInstance().getManager("account_prefs") as IAccountPreferencesManager
                    // In this branch onboarding is not marked passed here, and the activity
                    // finishes after starting OnboardingActivity.
                    if (viewModel.isNeedToGoToCellularScreen()) {
                        startOnboardingActivity()
                    } else {
                        // Runs before navigation; being async, it is not awaited before the next
                        // screen launches.
                        preferencesManager.setCurrentAccountOnboardingPassedAsync()
                        super.onActivityResult(requestCode, resultCode, data)
                        AppNavigator.launchNextLoginScreen(this)
                    }
                }
                // Any other result code is ignored and leaves this screen open.
                RESULT_CANCELED -> {
                    viewModel.logout()
                    finish()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun startOnboardingActivity() {
        startActivity(Intent(this, OnboardingActivity::class.java))
        // Move through onBoarding activity and finish this one
        finish()
    }

    companion object {
        const val EXTRA_LOGIN_FLOW = "login_flow"
        /**
         * Ties TermsActivity's result to the check at the top of onActivityResult.
         */
        private const val TERMS_REQUEST_CODE = 10
    }
}
