/*
 * Hosts a navigation graph for verification and passes its outcome back to the launching caller.
 * onCreate inflates the layout, sets up the toolbar, wires navigation, then installs back handling
 * and a fragment-result listener. When a fragment posts a result under the MFA request key, the
 * activity copies the success flag into its own result Intent and finishes.
 */
package com.dortevik.mobile.ui.login.verification

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityVerificationBinding
import com.dortevik.mobile.ui.BackPressedListener
import com.dortevik.mobile.ui.BaseActivity

class VerificationActivity : BaseActivity() {

    private lateinit var binding: ActivityVerificationBinding
    private lateinit var navController: NavController
    private lateinit var navHostFragment: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        with(binding) {
            setSupportActionBar(appbar.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        initNavigation()
        // Back goes to the current fragment first: a BackPressedListener fragment is notified and
        // then the whole activity closes; otherwise one destination is popped from the nav stack.
        onBackPressedDispatcher.addCallback(this) {
            val childFragment = navHostFragment.childFragmentManager.primaryNavigationFragment
            if (childFragment is BackPressedListener) {
                childFragment.onBackPressed()
                finish()
            } else {
                navController.popBackStack()
            }
        }

        observeMfaResult()
    }

    private fun observeMfaResult() {
        // The result code is RESULT_OK whether or not verification succeeded, so callers must read
        // the success extra, which is false when the bundle lacks the key.
        supportFragmentManager.setFragmentResultListener("mfa_request_key", this) { _, bundle ->
            val isSuccess = bundle.getBoolean("mfa_request_result_is_success")
            val result = Intent().apply {
                putExtra("mfa_request_result_is_success", isSuccess)
            }
            setResult(RESULT_OK, result)
            finish()
        }
    }

    private fun initNavigation() {
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        // With an empty top-level set, every destination, including the start one, shows the Up
        // arrow.
        val appBarConfig = AppBarConfiguration(
            topLevelDestinationIds = emptySet()
        )
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
