/*
 * Hosts the app's main screen: a navigation host with a bottom navigation bar, the app bar, a mini
 * player panel and the app review prompts. HomeViewModel drives navigation through LiveData events
 * (destinations, dynamic menu slot, badges), and the activity turns them into NavController calls.
 * It also keeps the selected bottom item in step with the current destination. Launch and new
 * intents go through IntentProcessor into the view model, which then emits a destination.
 * Lifecycle callbacks start call preregistration and token registration, and start or stop the
 * review-state collector. Back presses are offered to the visible fragment first, then to the up
 * arrow.
 */
package com.dortevik.mobile.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.models.CallAvailabilityInfo
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.GoogleApiHelper
import com.dortevik.mobile.R
import com.dortevik.mobile.VoicemailBoxesEventsObserver
import com.dortevik.mobile.databinding.ActivityHomeBinding
import com.dortevik.mobile.di.recent.DaggerRecentComponent
import com.dortevik.mobile.di.recent.RecentComponent
import com.dortevik.mobile.ui.BackPressedListener
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.PermissionDialogs
import com.dortevik.mobile.ui.appreview.internal.InternalReviewFragment
import com.dortevik.mobile.ui.appreview.playmarket.PlayMarketReviewController
import com.dortevik.mobile.ui.appreview.prompt.ReviewPromptFragment
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.theme.getPrimaryColorStateList
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import com.dortevik.mobile.utilities.getStringWithAppName
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HomeActivity : BaseActivity() {

    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes.
     */
    private val homeViewModel: HomeViewModel by viewModels()
    internal val appReviewViewModel: AppReviewViewModel by viewModels()

    /**
     * Assigned first thing in onCreate; any access before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ActivityHomeBinding

    private lateinit var navController: NavController

    /**
     * Built in onCreate after launch intent processing and before observers start.
     */
    lateinit var recentComponent: RecentComponent

    /**
     * Set to what the Play services helper returned, so onStart does not stack a second error
     * dialog; cleared by the dialog callback or by onActivityResult.
     */
    private var isPlayServiceErrorDialogShown = false

    /**
     * Looked up by key on every access rather than cached; the cast throws if the lookup yields
     * null or another type.
     */
    private val loggerManager: ILoggerManager
        get() = (ServiceManager.getInstance().getManager("logger") as ILoggerManager)

    internal val callManager: ICallManager
        get() = (ServiceManager.getInstance().getManager("call") as ICallManager)

    /**
     * Holds the collector started in onStart so onStop can cancel it; each onStart replaces it.
     */
    private var collectingReviewStateJob: Job? = null

    val bottomNavigationIsVisible get() = binding.bottomNavigation.isVisible

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (loggerManager.isDebugBuild) {
            addRedFrameToMainUIScreens()
        }

        setSupportActionBar(binding.appbar.toolbar)

        initNavigationMenu()

        PermissionDialogs.tryToShowCallPermissionDialog(this, permissionsChecker)

        // If the system permission dialog cannot be shown (the call returns false), an explanation
        // dialog is shown instead.
        homeViewModel.showCallPermissionExplanationEvent.observe(this) {
            if (!PermissionDialogs.tryToShowCallPermissionDialog(this, permissionsChecker)) {
                showPermissionNeedExplanationDialog(getStringWithAppName(R.string.PermissionsMakeCallExplain))
            }
        }
        homeViewModel.showFeatureUnavailableEvent.observe(this) {
            showFeatureUnavailableDialog()
        }

        // On recreation (savedInstanceState not null) the launch intent is not processed again,
        // and callers can suppress it with this extra.
        val ignoreBootInvite =
            intent.getBooleanExtra("EXTRA_FLAG_HISTORY_LAUNCHED_FROM_PREV_ACTIVITY", false)
        if (savedInstanceState == null && !ignoreBootInvite) {
            IntentProcessor()
                .process(applicationContext, intent, homeViewModel)?.let {
                    homeViewModel.processNavDestination(it)
                }
        }

        recentComponent = DaggerRecentComponent.factory().create(this)

        observeAppReviewEvents()
        observeFragmentResultListener()

        PlayerController.subscribeToMiniPlayer(lifecycleScope, binding.slidingPanel)
        VoicemailBoxesEventsObserver.observe(applicationContext)
        // Collection pauses below STARTED and restarts on each start, so the warning is only
        // updated while visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                callManager.callAvailabilityFlow.collect {
                    binding.appbar.callsNotSupportedWarning.isVisible =
                        it == CallAvailabilityInfo.UNAVAILABLE
                }
            }
        }
    }

    /**
     * Builds the nav graph with a chosen start destination, wires the bottom bar to it and
     * subscribes to the view model's navigation streams; onCreate calls it after
     * setSupportActionBar so the action bar binding has a toolbar.
     */
    private fun initNavigationMenu() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        val navInflater = navController.navInflater
        val graph = navInflater.inflate(R.navigation.nav_home)
        val startDestId = startDestination.id
        // Set before assigning the graph, because assigning it to the controller navigates
        // straight to its start destination.
        graph.setStartDestination(startDestId)
        navController.graph = graph

        binding.bottomNavigation.apply {
            val itemIconTintList = getPrimaryColorStateList()
            this.itemIconTintList = itemIconTintList
            this.itemTextColor = itemIconTintList
            inflateMenu(R.menu.menu_main_bottom_home)
            // Reselecting the current tab while deep in its stack returns to that tab's root.
            setOnItemReselectedListener {
                navigateToTopLevelDest(it)
            }
        }
        setupWithNavController()

        // Keeps the bottom bar and the saved start screen in step with every destination change,
        // including ones not started from the bar.
        navController.addOnDestinationChangedListener { _, dest, args ->
            ASLog.d("NAVIGATION: ${dest.displayName},$args")
            val screenType =
                screenTypeById(dest.id, homeViewModel.getCurrentDynamicItemType())

            // Already selected: only the start screen is saved, the menu is left alone.
            if (screenType != null && screenType.id == binding.bottomNavigation.selectedItemId) {
                homeViewModel.saveStartScreenType(screenType)
                return@addOnDestinationChangedListener
            }

            binding.bottomNavigation.menu.forEach { item ->
                if (screenType?.id == item.itemId) {
                    item.isChecked = true
                }
            }
            // Saved even when null, for destinations with no matching screen type.
            homeViewModel.saveStartScreenType(screenType)
        }

        // Replaces the item at index 3 with the one for the new dynamic type, re-adding it with
        // order 4; if newMenuItem returns null the slot stays empty. Setup is rerun because the
        // top-level set depends on the dynamic type.
        homeViewModel.dynamicMenuLiveData.observe(this) {
            binding.bottomNavigation.menu.apply {
                val dynamicItem = getItem(3)
                removeItem(dynamicItem.itemId)
                val item = it.navScreenType.newMenuItem()
                item?.let {
                    add(dynamicItem.groupId, item.id, 4, item.title).apply {
                        icon = ContextCompat.getDrawable(baseContext, item.icon)
                    }
                }
                setupWithNavController()
            }
        }
        homeViewModel.destinationLiveData.observe(this) {
            if (it.navScreenType == NavScreenType.FINISH) {
                finish()
            } else {
                // Screens without a bottom menu item are reached through their own action
                if (it.navScreenType.id == -2) {
                    // A null action returns from the observer, so nothing happens.
                    navController.navigate(
                        it.action() ?: return@observe
                    )
                } else {

                    val bottomId =
                        bottomMenuIdByDest(
                            it.navScreenType.id,
                            homeViewModel.getCurrentDynamicItemType()
                        )
                    // The item is checked by hand before navigating so the bar shows the target
                    // tab even when the route does not go through the bar.
                    bottomId?.let { id ->
                        if (id != binding.bottomNavigation.selectedItemId) {
                            binding.bottomNavigation.menu.forEach { item ->
                                if (id == item.itemId) {
                                    item.isChecked = true
                                }
                            }
                        }
                    }
                    NavRoute.createRouteForDestination(
                        it,
                        homeViewModel.getCurrentDynamicItemType(),
                        navController
                    )
                        .navigateToRoute(navController)
                }
            }
        }

        // Each field is nullable and applied only when present, so an update can change
        // visibility, count or badge visibility alone.
        homeViewModel.navMenuLiveData.observe(this) {
            val menuItem = binding.bottomNavigation.menu.findItem(it.navScreenType.id)
            it.isVisible?.let { visible -> menuItem?.isVisible = visible }

            // Creates a badge for this id if none exists yet.
            val badge = binding.bottomNavigation.getOrCreateBadge(it.navScreenType.id)
            it.badgeNumber?.let { n -> badge.number = n }
            it.isBadgeVisible?.let { v -> badge.isVisible = v }
        }
    }

    /**
     * Top-level destinations show no up arrow; there is no drawer, and the up fallback returns
     * false, so nothing else handles up when the stack is empty.
     */
    private fun setupWithNavController() {
        NavigationUI.setupWithNavController(
            binding.bottomNavigation,
            navController
        )
        val topLevelDest =
            topLevelDestinations(homeViewModel.getCurrentDynamicItemType())
        val appBarConfiguration = AppBarConfiguration.Builder(topLevelDest)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        NavigationUI.setupActionBarWithNavController(
            this, navController, appBarConfiguration
        )
    }

    private fun navigateToTopLevelDest(item: MenuItem) {
        val topLevelDest =
            topLevelDestinations(homeViewModel.getCurrentDynamicItemType())
        // Only act when the current destination is not a top-level one
        if (!topLevelDest.contains(navController.currentDestination?.id)) {
            val destination = navController.graph.findNode(item.itemId)
            // Pop back to the start destination of the selected item's graph.
            if (destination is NavGraph) {
                // Inclusive is false, so the start destination itself stays on the stack.
                navController.popBackStack(destination.startDestinationId, false)
            } else {
                // Single top avoids a duplicate entry if the item is already on top; saved tab
                // state is not restored.
                val optionsBuilder = NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setRestoreState(false)
                try {
                    navController.navigate(
                        item.itemId,
                        null,
                        optionsBuilder.build()
                    )
                } catch (e: IllegalArgumentException) {
                    // navigate throws IllegalArgumentException when the id is not reachable in the
                    // current graph; the error is only logged.
                    ASLog.d("NAVIGATION: navigateToTopLevelDest -  ${e.localizedMessage}")
                }
            }
        }
    }

    /**
     * Paints the outer container red and insets the white nav host by the debug margin on every
     * side, leaving a red frame of that width.
     */
    private fun addRedFrameToMainUIScreens() {
        binding.mainContent.setBackgroundColor(getColor(android.R.color.holo_red_light))
        val margin: Int = resources.getDimensionPixelSize(R.dimen.debug_shared_lib_frame_size)
        val params = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        params.setMargins(margin, margin, margin, margin)
        with(binding.navHostFragment) {
            setBackgroundColor(getColor(R.color.white))
            layoutParams = params
        }
    }

    /**
     * Calls run in order: telecom check, token registration with an optional Play services error
     * dialog, review collector, view model start hook, then preregistration.
     */
    override fun onStart() {
        super.onStart()
        callManager.checkTelecomAvailability()
        // The dialog is tried only when token registration fails and no error dialog is already
        // up.
        if (!homeViewModel.tryToUpdateTokenRegistration() && !isPlayServiceErrorDialogShown)
            isPlayServiceErrorDialogShown =
                GoogleApiHelper.showErrorDialogIfUserRecoverable(
                    this,
                    REQUEST_GOOGLE_PLAY_SERVICES
                ) {
                    isPlayServiceErrorDialogShown = false
                }
        collectAppReviewState()
        homeViewModel.onStartScreen()
        callManager.startPreregistration()
    }

    override fun onStop() {
        // Cancelled before super so no prompt is shown after stop; onStart launches a new
        // collector.
        collectingReviewStateJob?.cancel()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_GOOGLE_PLAY_SERVICES -> {
                // The resolution flow returned, so the dialog may be shown again on a later start.
                isPlayServiceErrorDialogShown = false
                homeViewModel.onGooglePlayServicesErrorResult()
            }
        }
    }

    /**
     * Unlike onCreate, every new intent is processed, with no saved-state or extra check.
     */
    override fun onNewIntent(rawIntent: Intent) {
        super.onNewIntent(rawIntent)
        val navDestination =
                IntentProcessor().process(applicationContext, rawIntent,homeViewModel)
                navDestination?.let { homeViewModel.processNavDestination(it) }

    }

    /**
     * Tells the user that the feature a shared item was sent to is not available for the account.
     */
    private fun showFeatureUnavailableDialog() {
        // Showing a dialog fragment on a finishing or destroyed activity would fail, so the call
        // is skipped.
        if (isFinishing || isDestroyed) return
        MaterialDialogFragment.createDialog(
            getString(R.string.FeatureUnavailableTitle),
            getString(R.string.FeatureUnavailableMsg),
            getString(R.string.Ok),
            null,
            null
        ).show(supportFragmentManager)
    }

    private fun observeAppReviewEvents() {
        appReviewViewModel.startPlayMarketReview.observe(this) {
            lifecycleScope.launch {
                // Runs in lifecycleScope, so the request is cancelled if the activity is
                // destroyed.
                val result = PlayMarketReviewController.requestReview(this@HomeActivity)
                appReviewViewModel.onPlayMarketReviewResult(result)
            }
        }
        appReviewViewModel.startInternalReview.observe(this) {
            InternalReviewFragment.newInstance()
                .show(supportFragmentManager, "review_internal_fragment_tag")
        }
    }

    private fun collectAppReviewState() {
        // Suspends while not resumed; a true state shows the prompt only if the view model also
        // allows it.
        collectingReviewStateJob = lifecycleScope.launchWhenResumed {
            appReviewViewModel.appReviewState.collect {
                if (it && appReviewViewModel.isAbleToShowReviewPrompt()) {
                    ReviewPromptFragment.newInstance()
                        .show(supportFragmentManager, "review_prompt_fragment_tag")
                }
            }
        }
    }

    private fun observeFragmentResultListener() {
        // Tied to this activity's lifecycle; a result bundle without a contact is ignored.
        supportFragmentManager.setFragmentResultListener(
            "nav_on_contact_selected", this
        ) { _, bundle ->
            bundle.getParcelable<Contact>("contact_extra")?.let { contact ->
                homeViewModel.onContactSelected(contact)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        homeViewModel.onResumeScreen()
    }

    /**
     * True only when an action bar exists and its display options include the home-as-up bit; with
     * the bit set, the masked value is nonzero.
     */
    private fun isBackButtonPresent(): Boolean = supportActionBar?.let {
        supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0
    } ?: false

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar's up arrow goes through the same back handling as the system button; super
        // is still called and its result returned.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * The fragment gets first chance; otherwise an up arrow means navigate up, and only with none
     * does the activity leave and stop logging.
     */
    override fun onBackPressed() {
        if (!isBackPressHandledByFragment()) {
            if (isBackButtonPresent()) {
                navController.navigateUp()
            } else {
                super.onBackPressed()
                loggerManager.stopGALogging()
            }
        }
    }

    /**
     * Only the first child fragment of the nav host is asked; it returns true when it consumed the
     * press.
     */
    private fun isBackPressHandledByFragment(): Boolean {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        navHostFragment?.let {
            if (navHostFragment.childFragmentManager.fragments.isNotEmpty()) {
                val fragment = navHostFragment.childFragmentManager.fragments[0]
                if (fragment is BackPressedListener) {
                    return (fragment as BackPressedListener).onBackPressed()
                }
            }
        }
        return false
    }

    /**
     * Lets fragments hide the bottom bar, for example on full-screen pages.
     */
    fun showBottomMenu(isShow: Boolean) {
        binding.bottomNavigation.isVisible = isShow
    }

    fun showErrorToast(msg: String, className: String) {
        // The bottom bar is passed as the snackbar's anchor view.
        ErrorSnackbar.show(binding.root, msg, className, binding.bottomNavigation)
    }

    companion object {
        /**
         * Request code that onActivityResult matches to identify the Play services error flow.
         */
        private const val REQUEST_GOOGLE_PLAY_SERVICES = 1717
    }
}
