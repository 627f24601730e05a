/*
 * Walks the user through a paged list of permissions, one page per permission, and opens the home
 * screen once the view model reports completion. onCreate builds or restores the list and hands it
 * with the starting page to OnboardingPermissionsViewModel. The activity then draws each
 * OnboardingState the model emits. A checking state either reports success at once, asks for
 * runtime permissions through permissionsChecker, or opens a system settings screen whose outcome
 * is read back in onResume. Page changes come only from code: swipes are off and tab views are
 * disabled.
 */
package com.dortevik.mobile.ui.onboarding

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.annotation.StringRes
import com.google.android.material.tabs.TabLayoutMediator
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityOnboardingPermissionsBinding
import com.dortevik.mobile.notifications.canUseFullScreenIntent
import com.dortevik.mobile.ui.AppNavigator
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.ProgressMaterialButton
import com.dortevik.mobile.ui.theme.getAppColors
import com.dortevik.mobile.utilities.setTitleColorWithColorInt

class OnboardingPermissionsActivity : BaseActivity() {

    private lateinit var binding: ActivityOnboardingPermissionsBinding
    private lateinit var pagingAnimator: PagingAnimator

    private val viewModel by viewModels<OnboardingPermissionsViewModel>()

    /**
     * Kept on the activity so onSaveInstanceState can store the same list given to the view model,
     * letting a recreated activity skip getRequiredPermissions.
     */
    private lateinit var permissions: List<Permission>

    // the permission list and current page are restored from saved instance state when present
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingPermissionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Missing extra reads as false, which matches createIntent putting it only when true.
        val onlySpecialDeniedPermissions = intent.getBooleanExtra(EXTRA_ONLY_SPECIAL_DENIED, false)
        val savedPermissions = savedInstanceState?.let { state ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and above use the typed overload; older versions fall back to the
                // deprecated untyped one.
                state.getParcelableArrayList(EXTRA_PERMISSIONS, Permission::class.java)
            } else {
                @Suppress("DEPRECATION")
                state.getParcelableArrayList<Permission>(EXTRA_PERMISSIONS)
            }
        }?.toList()

        // A first launch has no saved state, so it starts at page 0.
        val savedPermissionsPage = savedInstanceState?.getInt(EXTRA_SAVED_POSITION) ?: 0

        // A restored list wins over a freshly computed one, so a recreated activity keeps the
        // pages it had.
        permissions = savedPermissions ?: getRequiredPermissions(
            context = this,
            AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS.isEnabled(),
            onlySpecialDeniedPermissions
        )
        // Must run before setupViewPager, whose adapter reads viewModel.permissions, and before
        // the observers start receiving states.
        viewModel.setup(permissions, savedPermissionsPage)
        // Created before any state is drawn because setCurrentPage and onStop both use it.
        pagingAnimator = PagingAnimator(binding.viewPager)
        setupToolbar()
        setupViewPager()
        setClickListeners()
        observeViewState()
        observeViewEffects()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into an ArrayList because putParcelableArrayList takes only that type.
        outState.putParcelableArrayList(EXTRA_PERMISSIONS, ArrayList(permissions))
        outState.putInt(EXTRA_SAVED_POSITION, viewModel.currentPosition)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a settings screen opened in onChecking,
        // which reports no result of its own.
        viewModel.checkForPermissionResult()
    }

    override fun showDndEnabledHeader(): Boolean = false

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_onboarding_permissions, menu)
        menu?.findItem(R.id.menu_permissions_skip)
            ?.setTitleColorWithColorInt(this, getAppColors().primaryColor)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_permissions_skip) {
            // Skip advances through the view model instead of closing the screen.
            viewModel.onNextMenuSelected()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        pagingAnimator.stopAnimation()
        super.onStop()
    }

    private fun setClickListeners() {
        binding.permissionCheckButton.setOnClickListener {
            viewModel.onPermissionButtonClicked()
        }
    }

    private fun observeViewState() {
        viewModel.viewStates().observe(this) { state ->
            render(state)
        }
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(this) { viewEffect ->
            renderEffects(viewEffect as OnboardingViewEffect)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.BeforeWeStart)
    }

    private fun setupViewPager() {
        binding.viewPager.apply {
            setPageTransformer(PermissionsPageTransformer())
            // With swipes off, only setCurrentPage and the paging animator move between pages.
            isUserInputEnabled = false
            adapter = PermissionsAdapter(viewModel.permissions, this@OnboardingPermissionsActivity)
        }

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, _ ->
            tab.view.isEnabled = false
        }.attach()
    }

    private fun render(state: OnboardingState) {
        when (state) {
            is OnboardingState.Explanation -> onExplanation(state.permission, state.page, state.animate)
            is OnboardingState.Checking -> onChecking(state.permission, state.page)
            is OnboardingState.Allowed -> onAllowed(state.page)
            is OnboardingState.Denied -> onDenied(state.page)
            is OnboardingState.Completed -> onCompleted()
        }
    }

    private fun renderEffects(viewEffect: OnboardingViewEffect) {
        when (viewEffect) {
            is OnboardingViewEffect.CheckFullScreenNotificationsPermission -> {
                // The check is synchronous, so the result goes straight back to the view model.
                val isFullscreenPermissionAllowed = canUseFullScreenIntent()
                viewModel.onPermissionResult(isFullscreenPermissionAllowed)
            }
        }
    }

    private fun onExplanation(permission: Permission, page: Int, animate: Boolean) {
        setCurrentPage(page, animate)
        binding.permissionCheckButton.setExplanation(R.string.Continue)
    }

    private fun onChecking(permission: Permission, page: Int) {
        setCurrentPage(page)
        binding.permissionCheckButton.setProgress()
        val data = permission.getPermissionData()
        // A permission that needs no check counts as granted.
        if (data == PermissionData.NoNeedToCheck) {
            viewModel.onPermissionResult(true)
        } else if (data is PermissionData.PermissionsArray) {
            // If the permission is already granted, the returned status reports it here. Otherwise
            // the callback reports the user's answer later, filtered by PERMISSION_REQUEST_ID.
            val granted = permissionsChecker.checkSelfPermission(data.permissions, PERMISSION_REQUEST_ID) { requestCode, _, granted ->
                if (requestCode == PERMISSION_REQUEST_ID) {
                    viewModel.onPermissionResult(granted)
                }
            } == PackageManager.PERMISSION_GRANTED
            if (granted) {
                viewModel.onPermissionResult(true)
            }
        } else if (data is PermissionData.SettingsAction) {
            // The package URI points the settings action at this app; no result is sent here, so
            // onResume's check picks up the user's choice.
            val intent = Intent()
            intent.action = data.action
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }
    }

    private fun onAllowed(page: Int) {
        setCurrentPage(page)
        binding.permissionCheckButton.setResult(true)
    }

    private fun onDenied(page: Int) {
        setCurrentPage(page)
        binding.permissionCheckButton.setResult(false)
    }

    private fun onCompleted() {
        AppNavigator.goToHomeScreen(this)
    }

    private fun setCurrentPage(page: Int, animate: Boolean = false) {
        with(binding.viewPager) {
            // Posted so the comparison and scroll run after pending layout, reading currentItem at
            // that moment.
            post {
                if (currentItem != page) {
                    // For example, with currentItem 1, page 2 and animate true, the animator
                    // scrolls 1 to 2. Without animate the pager jumps, unless a fake drag is in
                    // progress, so the two don't fight.
                    if (animate) {
                        pagingAnimator.animateScrollToPage(currentItem, page)
                    } else if (!isFakeDragging) {
                        setCurrentItem(page)
                    }
                }
            }
        }
    }

    /**
     * Shows the label with no icon and no spinner.
     */
    private fun ProgressMaterialButton.setExplanation(@StringRes stringId: Int) {
        setAppearance(stringId, null)
        setLoading(false)
    }

    /**
     * Clears label and icon while the check is running.
     */
    private fun ProgressMaterialButton.setProgress() {
        setAppearance(null, null)
        setLoading(true)
    }

    private fun ProgressMaterialButton.setResult(allowed: Boolean) {
        // A check mark for allowed and a cross for denied replace the spinner.
        setAppearance(null, if (allowed) R.drawable.ic_check_mark else R.drawable.ic_cross_mark)
        setLoading(false)
    }

    companion object {

        /**
         * Matched in the permission callback to ignore results from other requests.
         */
        private const val PERMISSION_REQUEST_ID = 0
        private const val EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS"
        private const val EXTRA_SAVED_POSITION = "SAVED_POSITION"
        private const val EXTRA_ONLY_SPECIAL_DENIED = "ONLY_SPECIAL_DENIED"

        fun createIntent(context: Context, isOnlySpecialDeniedPermissions: Boolean): Intent {
            return Intent(context, OnboardingPermissionsActivity::class.java).apply {
                // If an instance of this activity is already in the task, activities above it are
                // cleared.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (isOnlySpecialDeniedPermissions) {
                    putExtra(EXTRA_ONLY_SPECIAL_DENIED, true)
                }
            }
        }
    }
}
