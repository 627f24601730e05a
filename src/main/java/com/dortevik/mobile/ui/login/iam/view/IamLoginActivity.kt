/*
 * Hosts a login flow built on a navigation graph, inside an activity with a toolbar. The toolbar
 * up arrow and system back both go through one callback, which pops the navigation back stack and
 * only falls back to default back handling when nothing can be popped. A fragment result carrying
 * an MFA success flag is passed to the view model. When the view model's completion effect fires,
 * the activity opens the legal screen and finishes itself. onCreate must set the content view
 * before initNavigation looks up the nav host fragment, and navController is only assigned there.
 */
package com.dortevik.mobile.ui.login.iam.view

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.databinding.ActivityIamLoginBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.login.iam.viewmodel.IamLoginViewModel
import com.dortevik.mobile.ui.login.legal.view.LoginLegalActivity

class IamLoginActivity : BaseActivity() {

    companion object {
        private const val LOG_TAG = "IamLoginActivity:"
    }

    private lateinit var binding: ActivityIamLoginBinding
    private lateinit var navController: NavController

    private val viewModel by viewModels<IamLoginViewModel>()

    /**
     * Enabled from construction, so back presses reach navigateBack while the owning activity is
     * at least started.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            ASLog.d("$LOG_TAG OnBackPressedCallback: handleOnBackPressed: pass NavigateBack action to VM")
            navigateBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIamLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.appbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        initNavigation()
        observeMfaResult()
        observeMfaCompletedEvent()
    }

    override fun showDndEnabledHeader(): Boolean = false

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            // Up is routed through the dispatcher rather than navigateUp, so it behaves exactly
            // like system back.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    private fun initNavigation() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(com.dortevik.mobile.R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // An empty set makes no destination top level, so the toolbar shows the up arrow on every
        // screen, including the start destination.
        val topLevelDestinations = setOf<Int>()
        val appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
    }

    private fun navigateBack() {
        ASLog.d("$LOG_TAG navigateBack")
        ASLog.d("$LOG_TAG navigateBack: currentDestination = ${navController.currentDestination}")

        // popBackStack returns false when nothing can be popped, for example on the start
        // destination.
        if (!navController.popBackStack()) {
            ASLog.d("$LOG_TAG navigateBack: navController.popBackStack() returned false")
            // Nothing left to pop: let the dispatcher handle back without this callback
            backPressedCallback.isEnabled = false
            onBackPressedDispatcher.onBackPressed()
            // Re-enabled right away, so later back presses are handled here again if the activity
            // is still alive.
            backPressedCallback.isEnabled = true
        } else {
            ASLog.d("$LOG_TAG navigateBack: navController.popBackStack() returned true")
        }
    }

    private fun observeMfaResult() {
        supportFragmentManager.setFragmentResultListener("mfa_request_key", this) { _, bundle ->
            val isSuccess = bundle.getBoolean("mfa_request_result_is_success")
            viewModel.mfaScreenResultReceived(isSuccess)
        }
    }

    private fun observeMfaCompletedEvent() {
        viewModel.mfaCompletedEffect.observe(this) {
            startLegal()
        }
    }

    /**
     * Finishing removes this activity from the task, so back from the legal screen does not return
     * to login; the extra tells the legal screen it was opened from login.
     */
    private fun startLegal() {
        startActivity(Intent(this, LoginLegalActivity::class.java).apply {
            putExtra("login_flow", true)
        })
        finish()
    }
}
