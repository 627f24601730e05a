/*
 * Shows the thread list for one ThreadsType taken from the arguments. It renders every
 * ThreadsViewState the view model emits and sends user actions back to it: clicks, swipes,
 * action-mode items and banner links. In MESSAGING mode it also wraps the activity toolbar in a
 * BoxesToolbar, fed by MessageBoxesObserver, which search and each render can lock or unlock.
 * Deep-link and shared-content arguments are handled once by checkArguments, after the listeners
 * are wired, and ThreadsViewEffect values drive navigation, activities and snackbars. Deletion is
 * staged: prepareForDelete runs first, then a timed snackbar leads either to undoDelete or to the
 * final delete call.
 */
package com.dortevik.mobile.ui.threads.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitPriority
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.chat.ChatThreadActivity
import com.dortevik.mobile.ui.chat.NewChannelActivity
import com.dortevik.mobile.ui.messaging.LoadingRecyclerViewAdapter
import com.dortevik.mobile.ui.messaging.ThreadsAdapter
import com.dortevik.mobile.ui.messaging.v2.PinOptionState
import com.dortevik.mobile.ui.messaging.v2.boxestoolbar.MessageBoxesObserver
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.view.MessagingLimitInfoFragment
import com.dortevik.mobile.ui.threads.viewmodel.BaseThreadsViewModel
import com.dortevik.mobile.ui.threads.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.threads.viewmodel.ThreadsViewEffect
import com.dortevik.mobile.ui.threads.viewmodel.ThreadsViewState
import com.dortevik.mobile.ui.threads.viewmodel.ThreadsViewState.WarningState.Companion.isVisible
import com.dortevik.mobile.ui.views.BannerView
import com.dortevik.mobile.ui.views.MenuPopupWindow
import com.dortevik.mobile.ui.views.boxselection.BoxesToolbar
import com.dortevik.mobile.ui.views.boxselection.toToolbarBoxesState
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.ui.views.common.OomaFabItem
import com.dortevik.mobile.ui.views.swipe.SwipeHelper
import com.dortevik.mobile.ui.views.swipe.SwipeListener
import com.dortevik.mobile.ui.views.webview.CoolDownClickListener
import com.dortevik.mobile.v2.recent.view.media.CustomBadgeButton
import com.dortevik.mobile.databinding.FragmentThreadsV2Binding

/**
 * Selection mode is mirrored by an ActionMode. It is started when a rendered state has selected
 * threads and finished when the state has none.
 */
class ThreadsFragmentV2 : BaseFragment() {

    /**
     * The factory runs on first access to viewModel and reads THREADS_TYPE_KEY then. A missing key
     * falls back to MESSAGING. A stored string that matches no constant name makes valueOf throw
     * IllegalArgumentException.
     */
    private val viewModel: BaseThreadsViewModel by viewModels {
        val typeAsString = arguments?.getString(THREADS_TYPE_KEY) ?: ThreadsType.MESSAGING.toString()
        val type = ThreadsType.valueOf(typeAsString)
        ASLog.d("ThreadsFragmentV2 viewModels $type")
        ThreadsViewModelFactory(type)
    }
    /**
     * Held as a plain field rather than per view, so it lives as long as the fragment instance.
     * Toolbar box selection, search and renderView all drive it.
     */
    private val messageBoxesObserver = MessageBoxesObserver()
    private var _binding: FragmentThreadsV2Binding? = null

    /**
     * Valid only between onCreateView and onDestroyView. Outside that window checkNotNull throws
     * IllegalStateException.
     */
    private val binding: FragmentThreadsV2Binding get() = checkNotNull(_binding)

    /**
     * Menu item references stay null until their menu is inflated, so every writer uses a safe
     * call.
     */
    private var menuSearch: MenuItem? = null
    /**
     * Non-null while the selection bar is shown. It is assigned in onCreateActionMode and cleared
     * in finishActionMode.
     */
    private var actionMode: ActionMode? = null
    private var actionMarkAsRead: MenuItem? = null
    private var actionMarkAsUnread: MenuItem? = null
    private var actionPinUnpinThread: MenuItem? = null
    private var actionDeleteThread: MenuItem? = null
    private var menuWarning: MenuItem? = null

    /**
     * Assigned in setupThreadsList, which onViewCreated calls before observeViewStates, so
     * renderView never sees it uninitialised.
     */
    private lateinit var threadsAdapter: ThreadsAdapter
    private lateinit var swipeHelper: SwipeHelper
    private lateinit var snackbar: CustomSnackbar
    /**
     * Built only in MESSAGING mode and only when the activity has R.id.toolbar. Every use is
     * null-safe, and without it setupMenuOptions adds no menu.
     */
    private var boxesToolbar: BoxesToolbar? = null
    private var menuPopupWindow: MenuPopupWindow? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentThreadsV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(viewModel.getTitleStringId()))

        snackbar = CustomSnackbar(binding.root, BaseTransientBottomBar.LENGTH_SHORT)
        // Anchoring to the FAB places the shared snackbar above the FAB.
        snackbar.snackbar.anchorView = binding.fab

        viewModel.startCollecting()

        val activity = requireActivity()
        if (viewModel.getThreadsType() == ThreadsType.MESSAGING) {
            activity.findViewById<Toolbar>(R.id.toolbar)?.let {

                // A box picked in the toolbar is forwarded by id to the observer, whose state then
                // flows back through getBoxesState below.
                boxesToolbar = BoxesToolbar(requireContext(), it, BoxesToolbar.Companion.SelectBoxListener { box ->
                    messageBoxesObserver.selectBox(box.id)
                })
            }
            boxesToolbar?.let {
                it.showArrow = false
                it.titleText = getString(viewModel.getTitleStringId())
                // Starts with no boxes until the observer delivers its first state.
                it.renderBoxes(null)
            }
            // When toToolbarBoxesState returns null, the toolbar keeps whatever boxes it last
            // rendered.
            messageBoxesObserver.getBoxesState().observe(viewLifecycleOwner) { boxesState ->
                boxesState.toToolbarBoxesState(requireContext())?.let { boxesToolbar?.renderBoxes(it) }
            }
            messageBoxesObserver.isLoading().observe(viewLifecycleOwner) {
                // Keeps the swiper's current enabled flag and changes only the spinner. For
                // example, loading true while enabled becomes RefreshState(true, true).
                renderRefreshing(ThreadsViewState.RefreshState(binding.threadsSwiper.isEnabled, it))
            }
        }
        setupThreadsList()
        setClickListeners()

        // Result from the bulk send screen. A missing flag reads as false, so the snackbar appears
        // only on a reported success.
        setFragmentResultListener("send_bulk_key") { _, result ->
            val ok = result.getBoolean("sending_was_success", false)
            if (ok) {
                snackbar.setText(R.string.OneToManyMessageSent)
                snackbar.show()
            }
        }

        // The thread messages screen can hand back a thread id to delete. A null or empty id is
        // ignored; any other id goes through the same undo snackbar as a left swipe.
        setFragmentResultListener(THREAD_MESSAGE_REQUEST_KEY) { _, result ->
            result.getString(THREAD_IDENTIFIER_FOR_DELETE_KEY)
                .takeIf { !it.isNullOrEmpty() }
                ?.let { prepareForDeleteAndShowSnackBar(it) }
        }

        // setupThreadsList must have run before observeViewStates, because renderView uses
        // threadsAdapter and swipeHelper.
        checkArguments()
        setupMenuOptions()
        observeViewStates()
        observeViewEffects()
    }

    private fun setupMenuOptions() {
        // The provider is tied to viewLifecycleOwner at STARTED, so its items are removed when the
        // view drops below STARTED and added again on restart.
        boxesToolbar?.customToolbar?.let { toolbar ->
            toolbar.addMenuProvider(
                object : MenuProvider {

                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                        menuInflater.inflate(R.menu.menu_threads, menu)
                        menuWarning = menu.findItem(R.id.menu_warning)
                        menuSearch = menu.findItem(R.id.menu_search)
                    }

                    // Runs each time the menu is prepared. The search listeners are reattached and
                    // warning visibility is re-read from the current state every time.
                    override fun onPrepareMenu(menu: Menu) {
                        setupMenuSearch()
                        setupMenuWarning()
                    }

                    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                        // Only the warning item is consumed here. Returning false for others
                        // leaves them, such as the search action view, to default handling.
                        return if (menuItem.itemId == R.id.menu_warning) {
                            viewModel.selectWarning()
                            true
                        } else {
                            false
                        }
                    }
                },
                viewLifecycleOwner,
                Lifecycle.State.STARTED
            )
        }
    }

    private fun setupMenuSearch() {
        menuSearch?.let { searchItem ->
            val enableSearch = Feature.SEARCH_MESSAGES.isEnabled
            searchItem.isVisible = enableSearch
            // The cast requires menu_threads to declare an androidx SearchView as this item's
            // action view; any other view throws ClassCastException.
            val searchView = searchItem.actionView as SearchView
            // Both callbacks return true, which tells SearchView the event is handled, so it takes
            // no default action on submit or text change.
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return true
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    return true
                }
            })
            // Opening search locks box switching and closing it unlocks it, through searchSelected
            // and searchClosed.
            searchView.setOnSearchClickListener { searchSelected(it) }
            searchView.setOnCloseListener { searchClosed() }
        }
    }

    private fun setupMenuWarning() {
        menuWarning?.let { menuItem ->
            val currentValue = viewModel.viewStates().value as ThreadsViewState
            menuItem.isVisible = currentValue.warningState.isVisible()
        }
    }

    private fun checkArguments() {
        val args = arguments ?: return

        val contactPhones = args.getStringArray(EXTRA_NUMBERS_WITH_CONTACTS)
        // From API 33 the class-typed overload is used; older levels fall back to the generic
        // call.
        val uriList = if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelableArrayList("content_uri", Uri::class.java)
        } else {
            args.getParcelableArrayList<Uri>("content_uri")
        }
        when (viewModel.getThreadsType()) {
            ThreadsType.MESSAGING -> {
                // Contact numbers win over shared URIs. toSet drops duplicate numbers before the
                // identifier is built, so two equal numbers become one recipient.
                if (!contactPhones.isNullOrEmpty()) {
                    val notificationType = args.getString(EXTRA_NOTIFICATION_TYPE)
                    val identifier = ThreadIdentifierFactory.create(contactPhones.toSet())

                    findNavController().navigate(
                        ThreadsFragmentV2Directions.actionToThreadMessagesFragment(
                            identifier.remoteNumbers.toTypedArray(),
                            notificationType
                        )
                    )
                } else if (uriList != null) {
                    // Shared content opens a new conversation with the URIs attached.
                    showConversationScreen(uriList)
                }
            }

            ThreadsType.CHATS -> {

                // In CHATS mode both branches can run. Shared URIs open NewChannelActivity first,
                // and then a channel in the arguments opens its chat as well.
                if (uriList != null) {
                    val intent = Intent(context, NewChannelActivity::class.java).apply {
                        putExtra("content_uri", uriList)
                    }
                    startActivity(intent)
                    // Removed here directly because the returns below leave checkArguments early
                    // and skip the clearing at its end.
                    args.remove("content_uri")
                }

                // A missing id or display name returns from checkArguments itself, not only from
                // this branch.
                val channelID = args.getString("channel_id") ?: return
                val channelDisplayName = args.getString("channel_display_name") ?: return
                // A missing channel_is_direct reads false, giving isGroup true.
                // getChatsThreadActivityIntent negates it again, so ChatThreadActivity receives
                // the channel_is_direct value unchanged.
                val isGroup = !args.getBoolean("channel_is_direct")
                startActivity(getChatsThreadActivityIntent(channelID, channelDisplayName, isGroup))
            }

            else -> {}
        }

        // Clearing the arguments, except the threads type, stops the deep link, shared content or
        // channel handling from running again each time the view is recreated, because
        // onViewCreated calls checkArguments every time.
        args.keySet().filter { it != THREADS_TYPE_KEY }.forEach { args.remove(it) }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including each return to this screen.
        viewModel.onStart()
        boxesToolbar?.let {
            // The toolbar title is shown while the fragment is started and hidden again in onStop.
            it.setToolbarTitleVisibility(requireActivity(), true)
        }
    }

    override fun onStop() {
        super.onStop()
        boxesToolbar?.let {
            it.setToolbarTitleVisibility(requireActivity(), false)
        }
    }

    override fun onDestroyView() {
        // The popup and action mode are closed while the binding still exists. finishActionMode
        // also triggers onDestroyActionMode, which ends selection in the view model.
        menuPopupWindow?.dismiss()
        menuPopupWindow = null
        finishActionMode()
        _binding = null
        super.onDestroyView()
    }

    private fun setClickListeners() = with(binding) {
        // Pull-to-refresh calls refresh directly, while the two buttons are wrapped in
        // CoolDownClickListener.
        threadsSwiper.setOnRefreshListener {
            viewModel.refresh()
        }

        refreshBtn.setOnClickListener(CoolDownClickListener {
            viewModel.refresh()
        })

        tryAgain.setOnClickListener(CoolDownClickListener {
            viewModel.tryAgain()
        })


        // FAB items are looked up by id; a missing item is skipped without error.
        fab.findViewById<OomaFabItem>(R.id.item_new_msg)?.setOnClickListener {
            viewModel.newConversationClicked()
        }

        fab.findViewById<OomaFabItem>(R.id.item_one_to_many)?.apply {
            setOnClickListener { viewModel.newOneToManyClicked() }
            // Visibility of the one-to-many item is decided once, when the view is created, and is
            // not part of rendered state.
            isVisible = viewModel.getFabMultiChoiceEnabled()
        }

        scheduleMsg.setClickListener {
            viewModel.scheduleMessagesBtnClicked()
        }

        bulkMsg.setClickListener {
            viewModel.bulkMessagesBtnClicked()
        }

        // Each banner is bound to its own limit type. The link requests details through a
        // ShowBannerDetails effect, and close asks the view model to hide that limit.
        messagingStorageLimit.run {
            setLinkClickListener { viewModel.selectLimitBanner(MessagingLimitType.STORAGE) }
            setCloseClickListener { viewModel.hideLimitBanner(MessagingLimitType.STORAGE) }
        }

        messagingMessagesLimit.run {
            setLinkClickListener { viewModel.selectLimitBanner(MessagingLimitType.MESSAGES) }
            setCloseClickListener { viewModel.hideLimitBanner(MessagingLimitType.MESSAGES) }
        }
    }

    private fun observeViewStates() {
        // Each emission re-renders the whole screen, but only while the view lifecycle is active.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            renderView(it)
        }
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect ->
            handleViewEffect(viewEffect as ThreadsViewEffect)
        }
    }

    /**
     * renderContentViews runs first because it chooses which panel is visible. Swipe is allowed
     * only when isRefreshing is not true, with null counting as not refreshing, and the state
     * permits it.
     */
    private fun renderView(state: ThreadsViewState) = with(binding) {
        renderContentViews(state)
        renderTryAgain(state.tryAgainVisibility)
        renderFab(state.fabVisibility)
        renderRefreshing(state.refreshingState)
        renderThreads(state.threads)
        renderLoadingMore(state.loadingMore)
        renderSelectedThreads(state.selectedThreads, state.markAsReadVisibility)
        renderActionModePinState(state.pinState)
        enableSwipe(state.refreshingState.isRefreshing != true && state.isEnabledSwipeAndActionMenu)

        // Box availability is reapplied from boxesIsAvailable on every render.
        messageBoxesObserver.changeBoxesAvailability(state.boxesIsAvailable)
    }

    private fun handleViewEffect(viewEffect: ThreadsViewEffect) {
        // NewChatViewEffect reuses showThreadScreen with null. MESSAGING mode ignores that, while
        // CHATS mode opens NewChannelActivity.
        when (viewEffect) {
            is ThreadsViewEffect.NavigateToThreadViewEffect -> showThreadScreen(viewEffect.threadContainer)
            ThreadsViewEffect.NewConversationViewEffect -> showConversationScreen()
            ThreadsViewEffect.ConnectionErrorViewEffect -> showConnectionErrorSnackbar()
            ThreadsViewEffect.ShowMaximumPinnedThreadsLimitReachedViewEffect -> showMaxPinnedCountReachedDialog()
            ThreadsViewEffect.ShowCannotMarkThreadAsUnreadEffect -> showCannotMarkAsUnreadThreadDialog()
            ThreadsViewEffect.GoToScheduledMessages -> navigateToScheduledMessages()
            ThreadsViewEffect.ThreadPinnedViewEffect -> {
                snackbar.setText(R.string.NotifyThreadPinned)
                snackbar.show()
            }

            ThreadsViewEffect.ThreadUnpinnedViewEffect -> {
                snackbar.setText(R.string.NotifyThreadUnPinned)
                snackbar.show()
            }

            ThreadsViewEffect.NewBulkViewEffect -> navigateToNewBulkMessages()
            ThreadsViewEffect.GoToBulkMessages -> navigateToBulkMessages()
            is ThreadsViewEffect.ShowBannerDetails -> showBannerDetails(viewEffect.limit)
            ThreadsViewEffect.NewChatViewEffect -> showThreadScreen(null)
        }
    }

    private fun searchSelected(view: View): Unit =
        messageBoxesObserver.changeBoxesAvailability(false)

    /**
     * Returning false lets SearchView carry out its default close behaviour after boxes are
     * unlocked.
     */
    private fun searchClosed(): Boolean {
        messageBoxesObserver.changeBoxesAvailability(true)
        return false
    }

    private fun navigateToScheduledMessages() {
        findNavController().navigate(
            ThreadsFragmentV2Directions.actionToScheduleMessagingFragment()
        )
    }

    private fun navigateToNewBulkMessages() {
        findNavController().navigate(
            ThreadsFragmentV2Directions.actionToSendBulkMessageFragment()
        )
    }

    private fun navigateToBulkMessages() {
        findNavController().navigate(
            ThreadsFragmentV2Directions.actionToBulkThreadsFragment()
        )
    }

    private fun showBannerDetails(limit: MessagingLimitDomainModel) {
        // Using childFragmentManager ties the dialog to this fragment rather than to the activity.
        val fragmentManager = childFragmentManager
        MessagingLimitInfoFragment.newInstance(limit)
            .show(fragmentManager, "MESSAGING_LIMIT_INFO_FRAGMENT_TAG")
    }

    private fun renderTryAgain(isVisible: Boolean) = with(binding) {
        tryAgain.isVisible = isVisible
    }

    private fun renderFab(isVisible: Boolean) = with(binding) {
        fab.isVisible = isVisible
    }

    private fun renderContentViews(state: ThreadsViewState) = with(binding) {
        // Branches are checked in order and the first match wins: reason description, then
        // offline, then empty list, then the list. For example, an offline state with no threads
        // shows the offline layout, not the empty view.
        when {
            state.reasonDescriptionState.isVisible -> {
                noContent.isVisible = false
                threadsList.isVisible = false
                reasonDescription.isVisible = true
                reasonDescription.setText(
                    when (state.reasonDescriptionState.reasonType) {
                        ThreadsViewState.ReasonDescriptionState.ReasonType.NOT_SUPPORTED -> R.string.MessagingUnsupportedReasonNeedToUpgrade
                        else -> R.string.MessagingIsNotCurrentlyAvailable
                    }
                )
                offlineLayout.isVisible = false
                scheduleMsg.isVisible = false
                bulkMsg.isVisible = false
                // Passing null hides the limit container and the warning item.
                renderMessagingLimits(null)
                renderWarning(null)
            }

            state.isOffline -> {
                offlineLayout.isVisible = true
                noContent.isVisible = false
                threadsList.isVisible = false
                reasonDescription.isVisible = false

                scheduleMsg.isVisible = false
                bulkMsg.isVisible = false
                renderMessagingLimits(null)
                renderWarning(null)
            }

            state.threads.isEmpty() -> {
                noContent.isVisible = true
                threadsList.isVisible = false
                offlineLayout.isVisible = false
                reasonDescription.isVisible = false

                bulkMsg.isVisible = state.bulkIsVisible
                scheduleMsg.isVisible = state.scheduledIsVisible
                // Buttons are redrawn only when visible; a hidden button keeps its previous look.
                // Badge layout depends on whether both buttons show.
                if (state.scheduledIsVisible) {
                    scheduleMsg.redraw(getBadgeButtonType(state))
                    scheduleMsg.setInformationCounter(state.countScheduleMsgs)
                }
                if (state.bulkIsVisible) {
                    bulkMsg.redraw(getBadgeButtonType(state))
                }

                renderMessagingLimits(state.messagingLimitsViewState)
                renderWarning(state.warningState)
            }

            else -> {
                threadsList.isVisible = true
                noContent.isVisible = false
                offlineLayout.isVisible = false
                reasonDescription.isVisible = false

                bulkMsg.isVisible = state.bulkIsVisible
                scheduleMsg.isVisible = state.scheduledIsVisible
                if (state.scheduledIsVisible) {
                    scheduleMsg.redraw(getBadgeButtonType(state))
                    scheduleMsg.setInformationCounter(state.countScheduleMsgs)
                }
                if (state.bulkIsVisible) {
                    bulkMsg.redraw(getBadgeButtonType(state))
                    // setError is called only in this branch, so an empty list never updates the
                    // bulk error mark.
                    bulkMsg.setError(state.bulkWithError)
                }

                renderMessagingLimits(state.messagingLimitsViewState)
                renderWarning(state.warningState)
            }
        }
    }

    private fun renderMessagingLimits(state: ThreadsViewState.MessagingLimitsViewState?) = with(binding) {
        when (state) {
            // Both null and NoLimitReached hide the whole limit container.
            null,
            ThreadsViewState.MessagingLimitsViewState.NoLimitReached -> messagingLimitsView.isVisible = false
            is ThreadsViewState.MessagingLimitsViewState.MessagingLimitsReached -> {
                // The container shows if any limit has a priority other than NONE, and each banner
                // then hides on its own. For example, STORAGE at MEDIUM and MESSAGES at NONE shows
                // the container with only the storage banner.
                messagingLimitsView.isVisible = state.limits.any { needShowLimitBanner(it) }
                renderLimit(
                    messagingStorageLimit,
                    state.limits.find { it.type == MessagingLimitType.STORAGE }
                )
                renderLimit(
                    messagingMessagesLimit,
                    state.limits.find { it.type == MessagingLimitType.MESSAGES }
                )
            }
        }
    }

    private fun renderWarning(state: ThreadsViewState.WarningState?) {
        // A null state hides the item. Before the menu is inflated nothing happens, and
        // setupMenuWarning picks up the state on prepare.
        menuWarning?.isVisible = state?.isVisible()
            ?: false
    }

    private fun renderLimit(bannerView: BannerView, limit: MessagingLimitDomainModel?) {
        // A missing limit or one with NONE priority hides this banner and skips the rest of the
        // setup.
        if (limit == null || needShowLimitBanner(limit).not()) {
            bannerView.isVisible = false
            return
        }
        bannerView.isVisible = true
        bannerView.setProgress(limit.usagePercent)
        bannerView.setText(getBannerDescription(limit))
        bannerView.setColor(getBannerAccentColor(limit))
        // Past the guard the priority is HIGH or MEDIUM, so getBannerIcon never returns null here
        // and setIcon always runs.
        getBannerIcon(limit)?.let(bannerView::setIcon)
        bannerView.setCloseButtonVisibility(getCloseButtonVisibility(limit))
    }

    private fun showMaxPinnedCountReachedDialog() {
        val message = getString(R.string.MaxPinThreadsReached)
        // Shown through showErrorSnackbar with the FAB passed as its view, not as a dialog.
        showErrorSnackbar(message, binding.fab)
    }

    private fun showCannotMarkAsUnreadThreadDialog() {
        val message = getString(R.string.CannotMarkThreadAsUnread)
        showErrorSnackbar(message, binding.fab)
    }

    private fun setupThreadsList() = with(binding) {
        threadsList.layoutManager = ThreadsLayoutManager(requireContext())
        // Tells RecyclerView that item changes do not resize the list view itself.
        threadsList.setHasFixedSize(true)

        // The adapter's load-more callback goes straight to viewModel.loadMore.
        val loadMoreListener = LoadingRecyclerViewAdapter.OnLoadMoreListener {
            viewModel.loadMore()
        }
        threadsAdapter = ThreadsAdapter(
            requireContext(),
            loadMoreListener,
            threadsList,
            threadListActionListener
        )
        threadsList.adapter = threadsAdapter
        // Each direction is enabled only when the view model allows its action. Delete-only gives
        // LEFT or 0, which is LEFT; pin-only gives RIGHT; neither gives 0, meaning no swipe.
        val swipeFlags = (if (viewModel.isDeleteActionAvailable()) ItemTouchHelper.LEFT else NONE) or
                (if (viewModel.isPinActionAvailable()) ItemTouchHelper.RIGHT else NONE)
        swipeHelper = SwipeHelper(swipeListener, swipeFlags)
        // Attached once here. After that, enableSwipe attaches or detaches it on each render.
        swipeHelper.attach(threadsList)
    }

    private fun renderRefreshing(refreshState: ThreadsViewState.RefreshState) {
        with(binding.threadsSwiper) {
            isEnabled = refreshState.isEnabled
            // A null isRefreshing is treated as not refreshing.
            isRefreshing = refreshState.isRefreshing ?: false
        }
    }

    private fun enableSwipe(isEnable: Boolean) {
        if (isEnable) {
            swipeHelper.attach(binding.threadsList)
        } else {
            swipeHelper.detach()
        }
    }

    private fun renderLoadingMore(isVisible: Boolean) {
        // Toggles the adapter's progress row used while more threads load.
        when (isVisible) {
            true -> threadsAdapter.showProgressView()
            false -> threadsAdapter.hideProgressView()
        }
    }

    private fun renderThreads(threads: List<ThreadContainerVO>) {
        threadsAdapter.updateItems(threads)
    }

    private fun showConversationScreen(uriList: ArrayList<Uri>? = null) {
        findNavController().navigate(
            ThreadsFragmentV2Directions.actionToNewConversationFragment(
                uris = uriList?.toTypedArray()
            )
        )
    }

    /**
     * The fourth argument is the negation of isGroup, and the last one is passed as null.
     */
    private fun getChatsThreadActivityIntent(
        threadId: String,
        displayName: String,
        isGroup: Boolean,
    ): Intent = ChatThreadActivity.newIntent(
        getContext(),
        threadId,
        displayName,
        isGroup.not(),
        null,
    )

    private fun showThreadScreen(threadContainer: ThreadContainerVO?) {
        when (viewModel.getThreadsType()) {
            ThreadsType.MESSAGING -> {
                // MESSAGING mode needs an existing thread, so a null container does nothing.
                if (threadContainer == null) return
                findNavController().navigate(
                    ThreadsFragmentV2Directions.actionToThreadMessagesFragment(
                        threadContainer.thread.remoteNumbers.toTypedArray()
                    )
                )
            }

            ThreadsType.CHATS -> {
                // In CHATS mode a null container starts a new channel; otherwise the thread's own
                // id, name and group flag open it.
                val intent = if (threadContainer == null) {
                    Intent(context, NewChannelActivity::class.java)
                } else {
                    getChatsThreadActivityIntent(
                        threadId = threadContainer.thread.id,
                        displayName = threadContainer.thread.displayName,
                        isGroup = threadContainer.thread.isGroup
                    )
                }
                startActivity(intent)
            }

            else -> {}
        }
    }

    private fun renderSelectedThreads(selectedThreads: List<ThreadContainerVO>, isMarkAsReadVisible: Boolean) {
        // An empty selection clears the adapter's marks and closes the bar, which in turn calls
        // finishSelectionMode through onDestroyActionMode.
        if (selectedThreads.isEmpty()) {
            threadsAdapter.setSelectedItems(null)
            finishActionMode()
        } else {
            // The bar is started only if none is active. actionMode itself is assigned inside
            // onCreateActionMode, which the lines below rely on.
            if (actionMode == null) {
                requireActivity().startActionMode(actionModeCallback)
            }
            threadsAdapter.setSelectedItems(selectedThreads)
            // The title is the selected count, for example "3" for three threads.
            actionMode?.title = selectedThreads.size.toString()

            actionMarkAsRead?.isVisible = isMarkAsReadVisible
            val vo = selectedThreads.singleOrNull()
            // Mark-as-unread shows only when the feature is on, exactly one thread is selected and
            // mark-as-read is hidden. With two selected, singleOrNull gives null and the item
            // stays hidden.
            actionMarkAsUnread?.isVisible = Feature.MESSAGING_MARK_THREAD_AS_UNREAD.isEnabled
                && vo != null
                && !isMarkAsReadVisible
        }
    }

    private fun renderActionModePinState(pinState: PinOptionState) {
        // Before the action-mode menu exists there is nothing to update; a later render applies
        // the state.
        val actionPinUnpinThread = actionPinUnpinThread ?: return
        when (pinState) {
            PinOptionState.PIN -> {
                actionPinUnpinThread.isEnabled = true
                actionPinUnpinThread.setIcon(R.drawable.pin_icon)
                actionPinUnpinThread.setTitle(R.string.Pin)
            }

            PinOptionState.UNPIN -> {
                actionPinUnpinThread.isEnabled = true
                actionPinUnpinThread.setIcon(R.drawable.unpin_icon)
                actionPinUnpinThread.setTitle(R.string.Unpin)
            }

            // NONE only disables the item; its icon and title stay as last set.
            PinOptionState.NONE -> {
                actionPinUnpinThread.isEnabled = false
            }
        }
    }

    /**
     * finish fires onDestroyActionMode, and the field is cleared so the next selection starts a
     * fresh bar.
     */
    private fun finishActionMode() {
        actionMode?.let {
            it.finish()
            actionMode = null
        }
    }

    /**
     * The delete is staged before the snackbar appears. Undo calls undoDelete and dismisses the
     * snackbar, while the finish callback commits it with threadDeleted and this id.
     */
    private fun prepareForDeleteAndShowSnackBar(threadId: String) {
        viewModel.prepareForDelete()
        snackbar.setText(R.string.NotifyThreadDeletedOne)
        snackbar.setButtonTimer(clickListener = {
            viewModel.undoDelete()
            snackbar.dismiss()
        }, finishListener = {
            viewModel.threadDeleted(threadId)
        })
        snackbar.showStartTimer()
    }

    private val actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            // Stored on the fragment so renderSelectedThreads can retitle and finish the bar.
            this@ThreadsFragmentV2.actionMode = actionMode

            requireActivity().menuInflater.inflate(R.menu.menu_threads_action_mode, menu)

            actionMarkAsRead = menu.findItem(R.id.action_mark_as_read)
            actionMarkAsUnread = menu.findItem(R.id.action_mark_as_unread)
            actionPinUnpinThread = menu.findItem(R.id.action_pin_unpin)
            actionDeleteThread = menu.findItem(R.id.action_delete)
            return true
        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            // Pin and delete visibility come from the view model each time the bar is prepared,
            // matching the swipe directions set in setupThreadsList.
            actionPinUnpinThread?.isVisible = viewModel.isPinActionAvailable()
            actionDeleteThread?.isVisible = viewModel.isDeleteActionAvailable()
            return false
        }

        // Every item click is reported as handled, including ids not listed here.
        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_delete -> onActionDeleteSelected()
                R.id.action_mark_as_read -> viewModel.markAsReadSelectedThreads()
                R.id.action_mark_as_unread -> viewModel.markAsUnreadSelectedThreads()
                R.id.action_pin_unpin -> viewModel.onPinUnpinClicked()
                else -> {}
            }
            return true
        }

        private fun onActionDeleteSelected() {
            viewModel.prepareForDelete()
            // The count is read from the adapter before finishSelectionMode below ends selection.
            // It is passed both as the plural quantity and as the format argument, so 3 picks the
            // plural form and prints 3.
            val selectedCount = threadsAdapter.selectedItemsSize
            val text = resources.getQuantityString(
                R.plurals.thread_delete_threads,
                selectedCount,
                selectedCount
            )
            snackbar.setText(text)
            snackbar.setButtonTimer(clickListener = {
                viewModel.undoDelete()
                snackbar.dismiss()
            }, finishListener = {
                viewModel.deleteSelectedThreads()
            })
            snackbar.showStartTimer()
            // Selection ends at once while the delete waits on the snackbar timer, where
            // deleteSelectedThreads runs.
            viewModel.finishSelectionMode()
        }

        // However the bar closes (back, done, or finishActionMode), the view model is told to
        // leave selection mode.
        override fun onDestroyActionMode(actionMode: ActionMode) {
            viewModel.finishSelectionMode()
        }
    }

    private val threadListActionListener: ThreadsAdapter.ListActionListener =
        object : ThreadsAdapter.ListActionListener {
            // Adapter positions are passed to the view model as they are.
            override fun onItemClick(position: Int) {
                viewModel.threadSelected(position)
            }

            override fun onSwipingRightCompleted(threadContainer: ThreadContainerVO) {
                viewModel.onSwipingRight(threadContainer)
            }

            // A left swipe deletes through the same undo snackbar as the result listener, while a
            // right swipe goes to onSwipingRight.
            override fun onSwipingLeftCompleted(threadContainer: ThreadContainerVO) {
                prepareForDeleteAndShowSnackBar(threadContainer.thread.id)
            }

            override fun onItemLongClick(position: Int) {
                viewModel.startThreadsSelection(position)
            }
        }

    private val swipeListener = object : SwipeListener {
        override fun onSwiping(isInProgress: Boolean) {
            // Pull-to-refresh is turned off while a row is being swiped so the drag is not taken
            // as a refresh.
            binding.threadsSwiper.isEnabled = !isInProgress
        }
    }

    private fun needShowLimitBanner(limit: MessagingLimitDomainModel?): Boolean {
        // False for a null limit or NONE priority, which is what hides banners.
        return limit != null && limit.priority != MessagingLimitPriority.NONE
    }

    private fun getBannerDescription(limit: MessagingLimitDomainModel): String {
        return when (limit.type) {
            MessagingLimitType.STORAGE -> {
                // Full storage shows fixed text; otherwise remainPercent is formatted into the
                // usage string.
                if (limit.isFullUsed) {
                    getString(R.string.StorageIsFull)
                } else {
                    getString(R.string.StorageUsage, limit.remainPercent)
                }
            }

            // For example, used 450 and limit 500 are formatted in that order into MonthlyUsage.
            MessagingLimitType.MESSAGES -> getString(
                R.string.MonthlyUsage,
                limit.used,
                limit.limit
            )
        }
    }

    @ColorRes
    private fun getBannerAccentColor(limit: MessagingLimitDomainModel): Int {
        // HIGH gets const_1; MEDIUM and NONE share const_5.
        return if (limit.priority == MessagingLimitPriority.HIGH) {
            R.color.const_1
        } else {
            R.color.const_5
        }
    }

    @DrawableRes
    private fun getBannerIcon(limit: MessagingLimitDomainModel): Int? {
        // HIGH picks an icon by limit type, MEDIUM uses one shared icon, and NONE has no icon.
        return when (limit.priority) {
            MessagingLimitPriority.HIGH -> when (limit.type) {
                MessagingLimitType.STORAGE -> R.drawable.ic_warning_red_round
                MessagingLimitType.MESSAGES -> R.drawable.ic_warning_red
            }

            MessagingLimitPriority.MEDIUM -> R.drawable.ic_warning
            MessagingLimitPriority.NONE -> null
        }
    }

    private fun getCloseButtonVisibility(limit: MessagingLimitDomainModel): Boolean {
        return when (limit.type) {
            // A full storage banner cannot be closed, while the messages banner can always be
            // closed.
            MessagingLimitType.STORAGE -> !limit.isFullUsed
            MessagingLimitType.MESSAGES -> true
        }
    }

    private fun getBadgeButtonType(state: ThreadsViewState): CustomBadgeButton.ViewType {
        // Both buttons visible gives USUAL; only one visible gives HORIZONTAL_ICON_START.
        return if (state.scheduledIsVisible && state.bulkIsVisible) {
            CustomBadgeButton.ViewType.USUAL
        } else {
            CustomBadgeButton.ViewType.HORIZONTAL_ICON_START
        }
    }

    companion object {
        /**
         * Argument keys read by checkArguments. They are removed after handling so they act once.
         */
        const val EXTRA_NUMBERS_WITH_CONTACTS = "contacts_with_numbers"
        const val EXTRA_NOTIFICATION_TYPE = "notification_type"
        const val EXTRA_NOTIFICATION_BOX_ID = "notification_box_id"

        /**
         * Request key and bundle key for the delete result read in onViewCreated.
         */
        const val THREAD_MESSAGE_REQUEST_KEY = "thread_message_request_key"
        const val THREAD_IDENTIFIER_FOR_DELETE_KEY = "thread_message_identifier_for_delete_key"

        private const val THREADS_TYPE_KEY = "threads_type"
        /**
         * Empty swipe flag, used when a direction's action is unavailable.
         */
        private const val NONE = 0

        /**
         * The caller's bundle is changed in place, gaining the type key, and then becomes the
         * fragment's arguments.
         */
        fun newInstance(bundle: Bundle, threadsType: ThreadsType): ThreadsFragmentV2 {
            bundle.putString(THREADS_TYPE_KEY, threadsType.toString())
            val fragment = ThreadsFragmentV2()
            fragment.arguments = bundle
            return fragment
        }
    }
}
