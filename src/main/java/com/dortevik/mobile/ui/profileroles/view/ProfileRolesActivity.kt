/*
 * Shows the user's profile roles in a refreshable list and hands every decision to
 * ProfileRolesViewModel. onCreate first builds the view and wires the toolbar, pull-to-refresh,
 * list and fragment result listeners. It then initializes the view model from the launching
 * intent's extras, and only then subscribes to states and effects. Each state sets the back and
 * logout options, the refresh control, the progress bar and the list contents. Effects trigger
 * one-off dialogs, snackbars, navigation, or finishing with RESULT_OK. Results from the
 * verification screen and the device-list dialog are passed back to the view model.
 */
package com.dortevik.mobile.ui.profileroles.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.login.iam.interactors.models.IamRoles
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityProfileRolesBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.DialogsHelper
import com.dortevik.mobile.ui.login.devices.view.DeviceListFragment
import com.dortevik.mobile.ui.login.legal.view.LoginLegalActivity
import com.dortevik.mobile.ui.login.verification.VerificationActivity
import com.dortevik.mobile.ui.profileroles.viewmodel.ProfileRolesViewModel
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect.ConnectionErrorViewEffect
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect.LogoutWhenActiveCallViewEffect
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect.NavigateToLegalScreen
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect.NavigateToMfaScreen
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect.RoleInfoViewEffect
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect.RolesSelectedEffect
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect.ServerErrorViewEffect
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewEffect.ShowKazooDeviceListDialog
import com.dortevik.mobile.ui.profileroles.viewmodel.RolesViewState
import com.dortevik.mobile.ui.views.common.ErrorSnackbar

class ProfileRolesActivity : BaseActivity() {

    private val viewModel: ProfileRolesViewModel by viewModels()
    /**
     * Created lazily so the view model exists before any click can reach it; the open and info
     * taps both forward the tapped role to roleSelected.
     */
    private val rolesAdapter: RolesAdapter by lazy {
        RolesAdapter(
            openClickListener = { role -> viewModel.roleSelected(role) },
            infoClickListener = { role -> viewModel.roleSelected(role) }
        )
    }
    private lateinit var binding: ActivityProfileRolesBinding

    /**
     * Registered as a field initializer, before the activity is created, as the result API
     * requires. A canceled or non-OK result is dropped and the view model is never told.
     */
    private val mfaLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // Missing result data or a missing extra both count as failure (false).
                val isSuccess = data?.getBooleanExtra("mfa_request_result_is_success", false) ?: false
                viewModel.mfaScreenResultReceived(isSuccess)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityProfileRolesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        setListeners()
        initRolesRecyclerView()
        observeFragmentResultListener()

        // Absent extras fall back to the defaults: the login flow becomes false, and the roles,
        // email and password become null. Both observers are attached only after this call.
        viewModel.init(
            isLoginFlow = intent.getBooleanExtra(EXTRA_LOGIN_FLOW, false),
            roles = intent.getParcelableExtra<IamRoles>(EXTRA_ROLES)?.roleList,
            email = intent.getStringExtra(EXTRA_LOGIN_EMAIL),
            password = intent.getStringExtra(EXTRA_LOGIN_PASSWORD)
        )

        observeViewStates()
        observeViewEffects()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_iam_logout, menu)
        // Sets the initial visibility here; later changes come from render, which edits the same
        // item through the toolbar menu.
        menu?.findItem(R.id.menu_logout)?.isVisible = viewModel.isLogoutAvailable()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.menu_logout -> viewModel.logout()
        }
        // Always returns the superclass result, even after handling home or logout itself.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The view model decides whether back leaves the screen; when it returns false, the press
        // is swallowed.
        if (viewModel.navigateBack()) {
            super.onBackPressed()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.Application)
    }

    private fun setListeners() {
        binding.refresh.setOnRefreshListener { viewModel.refreshRoles() }
    }

    private fun initRolesRecyclerView() =
        binding.rolesList.apply {
            layoutManager = LinearLayoutManager(this@ProfileRolesActivity)
            // Declares that the list's own size does not depend on adapter content changes.
            setHasFixedSize(true)
            adapter = rolesAdapter
        }

    private fun observeFragmentResultListener() {
        // Both listeners are tied to this activity's lifecycle, so results are delivered only
        // while it is at least started. Here a device-available result repeats role selection
        // without passing a role.
        supportFragmentManager.setFragmentResultListener(
            "nav_on_device_available",
            this
        ) { _, _ ->
            viewModel.roleSelected()
        }
        // A device-not-available result asks the view model to try logging back in instead.
        supportFragmentManager.setFragmentResultListener(
            "nav_on_device_not_available",
            this
        ) { _, _ ->
            viewModel.tryLoginBack()
        }
    }

    private fun observeViewStates() {
        viewModel.viewStates().observe(this) { viewState ->
            render(viewState)
        }
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(this) { effect ->
            handle(effect as RolesViewEffect)
        }
    }

    private fun render(viewState: RolesViewState) {
        supportActionBar?.apply {
            val backOptionAvailable = viewState.backOptionAvailable
            setDisplayHomeAsUpEnabled(backOptionAvailable)
            setHomeButtonEnabled(backOptionAvailable)
        }
        // The toolbar menu can still be null before onCreateOptionsMenu runs; the safe calls then
        // skip this update.
        binding.toolbar.menu?.findItem(R.id.menu_logout)?.isVisible =
            viewState.logoutOptionAvailable

        rolesAdapter.updateRoles(viewState.roles)
        // Pull-to-refresh can be disabled entirely, and its spinner state is driven by the view
        // model rather than left to the widget.
        binding.refresh.isEnabled = viewState.refreshOptionAvailable
        binding.refresh.isRefreshing = viewState.refreshing

        // The progress bar is visible only while registering is true; otherwise it is GONE and
        // takes no space.
        binding.progressBar.visibility = if (viewState.registering) View.VISIBLE else View.GONE
    }

    private fun handle(viewEffect: RolesViewEffect) {
        when (viewEffect) {
            RoleInfoViewEffect -> {
                DialogsHelper.showErrorDialog(
                    this,
                    getString(R.string.ProfileRoleInfoDialogOfficeApp),
                    getString(R.string.ProfileRoleInfoDialogTitle)
                )
            }
            ConnectionErrorViewEffect -> {
                ErrorSnackbar.show(
                    binding.root,
                    getString(R.string.ErrorUnableToConnect),
                    LOG_TAG
                )
            }
            ServerErrorViewEffect -> {
                ErrorSnackbar.show(
                    binding.root,
                    getString(R.string.CommonServerError),
                    LOG_TAG
                )
            }
            is ShowKazooDeviceListDialog -> {
                // The dialog gets the account and user ids from the effect. Its outcome returns
                // through the fragment result listeners registered in onCreate.
                DeviceListFragment.newInstance(viewEffect.accountId, viewEffect.userId)
                    .show(supportFragmentManager, null)
            }
            is NavigateToLegalScreen -> {
                val intent = Intent(this, LoginLegalActivity::class.java).apply {
                    // Always opens the legal screen outside the login flow, whatever flow this
                    // screen was opened with.
                    putExtra(EXTRA_LOGIN_FLOW, false)
                }
                startActivity(intent)
            }
            LogoutWhenActiveCallViewEffect -> {
                Toast.makeText(
                    this,
                    R.string.EndTheCallBeforeChangeProfile,
                    Toast.LENGTH_SHORT
                ).show()
            }
            RolesSelectedEffect -> {
                // Reports success to the caller, then closes this screen.
                setResult(Activity.RESULT_OK)
                finish()
            }
            NavigateToMfaScreen -> {
                // The verification outcome returns through mfaLauncher.
                mfaLauncher.launch(Intent(this, VerificationActivity::class.java))
            }
        }
    }

    companion object {
        /**
         * Passed to ErrorSnackbar with each error message.
         */
        private const val LOG_TAG = "ProfileRolesActivity:"

        /**
         * Intent keys read in onCreate; callers must use these constants for the values to be
         * seen.
         */
        const val EXTRA_ROLES = "roles"
        const val EXTRA_LOGIN_FLOW = "login_flow"
        const val EXTRA_LOGIN_EMAIL = "login_email"
        const val EXTRA_LOGIN_PASSWORD = "login_password"
    }
}
