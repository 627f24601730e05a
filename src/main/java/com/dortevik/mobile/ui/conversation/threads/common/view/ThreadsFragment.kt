/*
 * Shows the thread list for one conversation type and passes user actions to a
 * BaseThreadsViewModel: taps, long presses, swipes, menu and banner clicks, and opening or closing
 * search. The view model is built from the type stored in the fragment arguments. The fragment
 * keeps no list state of its own. Each emitted ThreadsViewState redraws the content panels,
 * adapter items, refresh indicator, contextual action mode, limit banners and boxes toolbar, and
 * each ThreadsViewEffect triggers a single navigation, snackbar or dialog. onViewCreated must
 * build the list, adapter and swipe helper and handle the launch arguments before it attaches the
 * observers, because rendering writes into those objects. Selection is driven by state: a
 * non-empty selection starts an ActionMode, and ending that mode asks the view model to leave
 * selection mode.
 */
package com.dortevik.mobile.ui.conversation.threads.common.view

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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitPriority
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentThreadsV2Binding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.chat.newconversation.ChatThreadActivity
import com.dortevik.mobile.ui.chat.newconversation.NewChannelActivity
import com.dortevik.mobile.ui.conversation.common.ConversationType
import com.dortevik.mobile.ui.conversation.common.ConversationsDialogs
import com.dortevik.mobile.ui.conversation.common.view.PinOptionState
import com.dortevik.mobile.ui.conversation.common.view.ReadOptionState
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.BaseThreadsViewModel
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadsViewEffect
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadsViewModelFactory
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadsViewState
import com.dortevik.mobile.ui.messaging.v2.threads.viewmodel.BoxesState
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.view.MessagingLimitInfoFragment
import com.dortevik.mobile.ui.views.BannerView
import com.dortevik.mobile.ui.views.MenuPopupWindow
import com.dortevik.mobile.ui.views.boxselection.BoxesToolbar
import com.dortevik.mobile.ui.views.boxselection.toToolbarBoxesState
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.ui.views.common.OomaFabItem
import com.dortevik.mobile.ui.views.swipe.SwipeHelper
import com.dortevik.mobile.ui.views.swipe.SwipeListener
import com.dortevik.mobile.ui.views.webview.CoolDownClickListener
import com.dortevik.mobile.utilities.safeNavigate
import com.dortevik.mobile.v2.recent.view.media.CustomBadgeButton
import java.io.Serializable

class ThreadsFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so views are not held after the view is
     * destroyed. The binding getter throws through checkNotNull if it is used outside that window.
     */
    private var _binding: FragmentThreadsV2Binding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Assigned in setupThreadsList and onViewCreated. renderView uses them, so they must be set
     * before observeViewStates subscribes.
     */
    private lateinit var threadsAdapter: ThreadsAdapter
    private lateinit var swipeHelper: SwipeHelper
    private lateinit var snackbar: CustomSnackbar

    /**
     * Captured when the boxes toolbar menu is created. They stay null when no boxes toolbar
     * exists, so the search and warning handlers then do nothing.
     */
    private var menuWarning: MenuItem? = null
    private var menuSearch: MenuItem? = null

    /**
     * Created only for MESSAGING and only when the activity has a Toolbar with id R.id.toolbar,
     * which is why every use goes through a null-safe call.
     */
    private var boxesToolbar: BoxesToolbar? = null
    private var menuPopupWindow: MenuPopupWindow? = null
    /**
     * Items of the contextual action bar, filled in onCreateActionMode. actionMode is non-null
     * while that bar is shown, and renderActionMode checks it so it does not start a second mode.
     */
    private var actionMarkAsReadUnread: MenuItem? = null
    private var actionPinUnpinThread: MenuItem? = null
    private var actionDeleteThread: MenuItem? = null
    private var actionMode: ActionMode? = null

    /**
     * The factory reads the type from CONVERSATION_TYPE_KEY and falls back to MESSAGING when the
     * key or the arguments are missing. The stored string must match an enum constant name
     * exactly, or valueOf throws IllegalArgumentException.
     */
    internal val viewModel: BaseThreadsViewModel by viewModels {
        val type: ConversationType = ConversationType.valueOf(
            arguments?.getString(CONVERSATION_TYPE_KEY) ?: ConversationType.MESSAGING.toString()
        )
        ASLog.d("ThreadsFragment viewModels $type")

        ThreadsViewModelFactory(type)
    }

    /**
     * Pull-to-refresh is disabled while a row is being swiped, so the two gestures do not fight,
     * and re-enabled when the swipe ends. The next renderRefreshing call sets isEnabled again from
     * the state and can override this.
     */
    private val swipeListener = object : SwipeListener {
        override fun onSwiping(isInProgress: Boolean) {
            binding.threadsSwiper.apply {
                isEnabled = !isInProgress
            }
        }
    }

    /**
     * The adapter reports only positions or containers. Resolving which thread that means, and
     * what the action does, is left to the view model.
     */
    private val threadListActionListener = object : ThreadsAdapter.ListActionListener {
        override fun onItemClick(position: Int) {
            viewModel.threadSelected(position)
        }

        override fun onItemLongClick(position: Int) {
            viewModel.startThreadsSelection(position)

        }

        override fun onSwipingLeftCompleted(threadContainer: ThreadContainerVO) {
            viewModel.onSwipingLeft(threadContainer)
        }

        override fun onSwipingRightCompleted(threadContainer: ThreadContainerVO) {
            viewModel.onSwipingRight(threadContainer)
        }

    }

    /**
     * Started by renderActionMode when the selection becomes non-empty. The callbacks only forward
     * clicks; the selection itself lives in the view model.
     */
    private val actionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            // Keeps the mode so renderActionMode can set its title and finishActionMode can end
            // it. The value returned by startActionMode is not stored, so this is the only place
            // the field is set.
            this@ThreadsFragment.actionMode = actionMode
            requireActivity().menuInflater.inflate(R.menu.menu_threads_action_mode, menu)
            actionMarkAsReadUnread = menu.findItem(R.id.action_mark_as_read_unread)
            actionPinUnpinThread = menu.findItem(R.id.action_pin_unpin)
            actionDeleteThread = menu.findItem(R.id.action_delete)
            return true
        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            // Re-checked each time the mode is prepared, so the delete item follows the view
            // model's current availability.
            actionDeleteThread?.isVisible = viewModel.isDeleteActionAvailable()
            return false
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_mark_as_read_unread -> viewModel.onMarkAsReadUnreadClicked()
                R.id.action_pin_unpin -> viewModel.onPinUnpinClicked()
                R.id.action_delete -> viewModel.onDeleteOptionClicked()
            }
            // Reports every click as handled, including ids not matched above.
            return true
        }

        // Runs both when the user dismisses the bar and when finishActionMode calls finish. When
        // the resulting state has an empty selection, renderActionMode clears the stored
        // actionMode.
        override fun onDestroyActionMode(actionMode: ActionMode) {
            viewModel.finishSelectionMode()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent set to false because the fragment manager attaches the
        // returned root itself.
        _binding = FragmentThreadsV2Binding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, before the title is read from titleStringId.
        viewModel.initViewModel()
        setTitle(getString(viewModel.titleStringId))
        // Anchored to the FAB so the snackbar appears above it instead of covering it.
        snackbar = CustomSnackbar(binding.root, Snackbar.LENGTH_SHORT)
        snackbar.snackbar.anchorView = binding.fab

        (requireActivity()).apply {
            // Only the messaging type gets a boxes toolbar. For other types boxesToolbar stays
            // null, so no menu, search or warning item is ever created.
            if (viewModel.conversationType == ConversationType.MESSAGING) {
                findViewById<Toolbar>(R.id.toolbar)?.let {
                    // Choosing a box forwards only its id. The state that follows redraws the
                    // toolbar through renderBoxesToolbar.
                    boxesToolbar = BoxesToolbar(
                        context = requireContext(),
                        toolbar = it,
                        selectBoxListener = BoxesToolbar.Companion.SelectBoxListener { boxItem ->
                            viewModel.selectBox(boxItem.id)
                        }
                    )
                }
                // The arrow is hidden and the title mirrors the fragment title set above.
                boxesToolbar?.showArrow = false
                boxesToolbar?.titleText = getString(viewModel.titleStringId)
            }
        }

        // The list and click listeners are set up before checkArguments and the observers, because
        // the first rendered state needs threadsAdapter and swipeHelper to exist.
        setupThreadsList()
        setClickListeners()
        // Result from the bulk-send screen. The confirmation is shown only when the success flag
        // is true; a missing flag counts as false.
        setFragmentResultListener("send_bulk_key") { _, bundle ->
            if (bundle.getBoolean("sending_was_success", false)) {
                snackbar.setText(R.string.OneToManyMessageSent)
                snackbar.show()
            }
        }
        // Another screen can ask for a thread to be deleted by returning its identifier. A null or
        // empty identifier is ignored, which is why the non-null assertion below holds.
        setFragmentResultListener(THREAD_MESSAGE_REQUEST_KEY) { _, bundle ->
            val threadID = bundle.getString(THREAD_IDENTIFIER_FOR_DELETE_KEY)
            if (threadID.isNullOrEmpty().not()) {
                viewModel.deleteThreads(listOf(threadID!!))
            }
        }
        // Launch extras are handled once here, before the observers attach.
        checkArguments()
        setupMenuOptions()
        observeViewStates()
        observeViewEffects()
    }

    /**
     * The provider is added to the boxes toolbar's own toolbar and tied to the view lifecycle at
     * STARTED. Its items are therefore present only while the view is started and are removed with
     * the view. Without a boxes toolbar, nothing is added.
     */
    private fun setupMenuOptions() {
        boxesToolbar?.customToolbar?.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_threads, menu)
                menuWarning = menu.findItem(R.id.menu_warning)
                menuSearch = menu.findItem(R.id.menu_search)
            }

            // Runs each time the menu is prepared, for example after it is invalidated, so search
            // and warning visibility are read from the view model and state again.
            override fun onPrepareMenu(menu: Menu) {
                setupMenuSearch()
                setupMenuWarning()
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Only the warning item is consumed. Returning false lets other handlers process
                // any other item.
                if (menuItem.itemId == R.id.menu_warning) {
                    viewModel.selectWarning()
                    return true
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }

    /**
     * Visibility comes from the view model on each prepare. The action view is cast to the
     * AppCompat SearchView, so the menu layout must declare that class. Opening search locks box
     * switching and closing it unlocks it.
     */
    private fun setupMenuSearch() {
        menuSearch?.let { menuSearch ->
            menuSearch.isVisible = viewModel.isSearchMessagesAvailable()
            val searchView = menuSearch.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return true
                }
            })
            // The function references match the SearchView click listener and OnCloseListener
            // signatures.
            searchView.setOnSearchClickListener(::searchSelected)
            searchView.setOnCloseListener(::searchClosed)
        }
    }

    /**
     * Reads the latest state directly instead of waiting for the observer. This assumes a
     * ThreadsViewState has already been published, because the non-null cast throws on a null
     * value.
     */
    private fun setupMenuWarning() {
        menuWarning?.let {
            val warningState = (viewModel.viewStates().value as ThreadsViewState).warningState
            // isVisible is an extension declared in the WarningState companion, so with() brings
            // it into scope.
            it.isVisible = with(ThreadsViewState.WarningState) { warningState.isVisible() }
        }
    }

    /**
     * Consumes extras passed when the screen is launched, such as phone numbers, shared content
     * URIs or a chat channel, and jumps straight to the matching screen.
     */
    private fun checkArguments() {
        arguments?.let { bundle ->
            val numbers = bundle.getStringArray(EXTRA_NUMBERS_WITH_CONTACTS)
            // On API 33 and above the typed getter is used. Older versions fall back to the
            // deprecated untyped one.
            val attachments: ArrayList<Uri>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelableArrayList("content_uri", Uri::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList("content_uri")
            }
            when (viewModel.conversationType) {
                ConversationType.MESSAGING -> {
                    // Numbers are turned into a set before the identifier is built, so duplicates
                    // collapse. The navigation also carries the notification type, which may be
                    // null.
                    if (!numbers.isNullOrEmpty()) {
                        val notificationType = bundle.getString(EXTRA_NOTIFICATION_TYPE)
                        val threadIdentifier = ThreadIdentifierFactory.create(numbers.toSet())
                        findNavController().safeNavigate(
                            ThreadsFragmentDirections.actionToThreadMessagesFragment(
                                remoteNumbers = threadIdentifier.remoteNumbers.toTypedArray(),
                                notificationType = notificationType
                            )
                        )
                    } else if (attachments != null) {
                        // Without numbers, shared content opens the new-conversation screen with
                        // those URIs attached.
                        showConversationScreen(attachments)
                    }
                    // Arguments are cleared so the same extras are not acted on again. Dropping
                    // the type key is harmless here because the view model factory defaults to
                    // MESSAGING.
                    setArguments(null)
                }

                ConversationType.CHATS -> {
                    // Replaces the arguments with only the type key. Later reads, including the
                    // view model factory, still see CHATS, while the channel and attachment extras
                    // are dropped.
                    setArguments(bundleOf(CONVERSATION_TYPE_KEY to ConversationType.CHATS.toString()))
                    // Attachments open the new-channel screen. The ArrayList of URIs is passed as
                    // Serializable, which ArrayList implements.
                    if (attachments != null) {
                        val intent = Intent(context, NewChannelActivity::class.java)
                        intent.putExtra("content_uri", attachments as Serializable)
                        startActivity(intent)
                    }
                    // A missing channel id or display name returns from checkArguments entirely.
                    // The attachment case above has already been handled by then.
                    val id = bundle.getString("channel_id") ?: return
                    val displayName = bundle.getString("channel_display_name") ?: return
                    // The extra states whether the channel is direct and is inverted into a group
                    // flag. A missing flag reads as false, so the channel is treated as a group.
                    val isGroup = !bundle.getBoolean("channel_is_direct")

                    val intent = getChatsThreadActivityIntent(id, displayName, isGroup)
                    startActivity(intent)
                }

                else -> {}
            }

        }
    }


    /**
     * Paired with onStop: the toolbar title is shown while the fragment is started and hidden when
     * it stops.
     */
    override fun onStart() {
        super.onStart()
        viewModel.onStart()
        boxesToolbar?.setToolbarTitleVisibility(requireActivity(), true)
    }

    override fun onStop() {
        super.onStop()
        boxesToolbar?.setToolbarTitleVisibility(requireActivity(), false)
    }

    /**
     * The popup is dismissed and the action mode finished while the views still exist. The binding
     * is cleared only after that, just before super.
     */
    override fun onDestroyView() {
        menuPopupWindow?.dismiss()
        menuPopupWindow = null
        finishActionMode()
        _binding = null
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh and the refresh button both call the same refresh. The button and try-again
     * clicks are wrapped in CoolDownClickListener.
     */
    private fun setClickListeners() {
        binding.run {
            threadsSwiper.setOnRefreshListener {
                viewModel.refresh()
            }
            refreshBtn.setOnClickListener(CoolDownClickListener {
                viewModel.refresh()
            })
            tryAgain.setOnClickListener(CoolDownClickListener {
                viewModel.tryAgain()
            })

            fab.run {
                findViewById<OomaFabItem>(R.id.item_new_msg).setOnClickListener {
                    viewModel.newConversationClicked()
                }
                this.findViewById<OomaFabItem>(R.id.item_one_to_many).run {
                    setOnClickListener {
                        viewModel.newOneToManyClicked()
                    }
                    // The one-to-many item's visibility is read once at setup. Later states do not
                    // change it.
                    isVisible = viewModel.fabMultiChoiceEnabled
                }
            }

            scheduleMsg.setClickListener {
                viewModel.scheduleMessagesBtnClicked()
            }
            bulkMsg.setClickListener {
                viewModel.bulkMessagesBtnClicked()
            }

            // Each limit banner forwards its own limit type. The link leads to a ShowBannerDetails
            // effect, and the close button asks the view model to hide that type.
            messagingStorageLimit.apply {
                setLinkClickListener {
                    viewModel.selectLimitBanner(MessagingLimitType.STORAGE)
                }
                setCloseClickListener {
                    viewModel.hideLimitBanner(MessagingLimitType.STORAGE)
                }
            }

            messagingMessagesLimit.apply {
                setLinkClickListener {
                    viewModel.selectLimitBanner(MessagingLimitType.MESSAGES)
                }
                setCloseClickListener {
                    viewModel.hideLimitBanner(MessagingLimitType.MESSAGES)
                }
            }
        }
    }

    /**
     * Observing with viewLifecycleOwner stops callbacks at onDestroyView, before _binding is
     * cleared, so rendering never runs without views.
     */
    private fun observeViewStates() {
        viewModel.viewStates().observe(viewLifecycleOwner) {
            renderView(it)
        }
    }

    private fun observeViewEffects() {
        // Each emitted effect is cast to ThreadsViewEffect, so the effect stream must carry only
        // that type.
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            handleViewEffect(it as ThreadsViewEffect)
        }
    }

    /**
     * Every state redraws everything. The adapter gets the thread list before renderActionMode
     * applies the selection, so the selection matches the current items.
     */
    private fun renderView(threadsViewState: ThreadsViewState) {
        binding.run {
            renderContentViews(threadsViewState)
            renderTryAgain(threadsViewState.tryAgainVisibility)
            renderFab(threadsViewState.fabVisibility)
            renderRefreshing(threadsViewState.refreshingState)
            renderThreads(threadsViewState.threads)
            renderLoadingMore(threadsViewState.loadingMore)
            renderActionMode(
                threadsViewState.selectedThreads,
                threadsViewState.pinState,
                threadsViewState.readState
            )

            // Swiping is allowed only when no refresh is running (a null isRefreshing counts as
            // not refreshing) and the state enables it. For example, null with the flag true
            // attaches the swipe helper, while true detaches it.
            val isEnableSwipe = threadsViewState.refreshingState.isRefreshing != true
                    && threadsViewState.isEnabledSwipeAndActionMenu
            enableSwipe(isEnableSwipe)
            renderBoxesToolbar(threadsViewState.boxesState, threadsViewState.isBoxesChanging)
        }
    }

    /**
     * Does nothing for chats because boxesToolbar is null there. setLoading shows the toolbar as
     * busy while boxes are changing.
     */
    private fun renderBoxesToolbar(boxesState: BoxesState, isBoxesChanging: Boolean) {
        boxesToolbar?.run {
            renderBoxes(boxesState.toToolbarBoxesState(requireContext()))
            setLoading(isBoxesChanging)
        }
    }

    /**
     * Effects are one-off events, so each one triggers its navigation, dialog or snackbar once,
     * not on every state.
     */
    private fun handleViewEffect(viewEffect: ThreadsViewEffect) {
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
            is ThreadsViewEffect.ShowBannerDetails -> {
                showBannerDetails(viewEffect.limit)
            }

            // A null container tells showThreadScreen to open the new-channel screen for chats.
            // For messaging it does nothing.
            ThreadsViewEffect.NewChatViewEffect -> {
                showThreadScreen(null)
            }

            is ThreadsViewEffect.ShowDeleteConversationsConfirmation -> {
                showDeleteConfirmation(viewEffect.threadIds)
            }
        }
    }

    private fun searchSelected(view: View) {
        viewModel.changeBoxesAvailability(false)
    }

    /**
     * Returning false keeps SearchView's default close behaviour, which clears the query and
     * collapses the view, after box switching is re-enabled.
     */
    private fun searchClosed(): Boolean {
        viewModel.changeBoxesAvailability(true)
        return false
    }

    private fun navigateToScheduledMessages() {
        findNavController().safeNavigate(ThreadsFragmentDirections.actionToScheduleMessagingFragment())
    }

    private fun navigateToNewBulkMessages() {
        findNavController().safeNavigate(ThreadsFragmentDirections.actionToSendBulkMessageFragment())
    }

    private fun navigateToBulkMessages() {
        findNavController().safeNavigate(ThreadsFragmentDirections.actionToBulkThreadsFragment())
    }

    /**
     * Shown with childFragmentManager, so the dialog belongs to this fragment rather than the
     * activity.
     */
    private fun showBannerDetails(limit: MessagingLimitDomainModel) {
        MessagingLimitInfoFragment
            .newInstance(limit)
            .show(childFragmentManager, "MESSAGING_LIMIT_INFO_FRAGMENT_TAG")
    }

    private fun renderTryAgain(isVisible: Boolean) {
        binding.tryAgain.visibility = if (isVisible) VISIBLE else GONE
    }

    private fun renderFab(isVisible: Boolean) {
        binding.fab.visibility = if (isVisible) VISIBLE else GONE
    }

    /**
     * The four branches are exclusive and checked in priority order: reason description, then
     * offline, then empty list, then the list. For example, offline with ten threads still shows
     * only the offline layout. Schedule and bulk buttons, limit banners and the warning appear
     * only in the last two cases.
     */
    private fun renderContentViews(threadsViewState: ThreadsViewState) {
        binding.run {
            if (threadsViewState.reasonDescriptionState.isVisible) {
                noContent.visibility = GONE
                threadsList.visibility = GONE
                reasonDescription.visibility = VISIBLE
                // NOT_SUPPORTED shows the upgrade message. Any other reason type shows the generic
                // not-available text.
                reasonDescription.setText(
                    if (threadsViewState.reasonDescriptionState.reasonType == ThreadsViewState.ReasonDescriptionState.ReasonType.NOT_SUPPORTED) {
                        R.string.MessagingUnsupportedReasonNeedToUpgrade
                    } else {
                        R.string.MessagingIsNotCurrentlyAvailable
                    }
                )
                offlineLayout.visibility = GONE
                scheduleMsg.visibility = GONE
                bulkMsg.visibility = GONE
                // Passing null hides all limit banners and the warning item in this state.
                renderMessagingLimits(null)
                renderWarning(null)
            } else if (threadsViewState.isOffline) {
                offlineLayout.visibility = VISIBLE
                noContent.visibility = GONE
                threadsList.visibility = GONE
                reasonDescription.visibility = GONE
                scheduleMsg.visibility = GONE
                bulkMsg.visibility = GONE
                renderMessagingLimits(null)
                renderWarning(null)
            } else if (threadsViewState.threads.isEmpty()) {
                noContent.visibility = VISIBLE
                threadsList.visibility = GONE
                offlineLayout.visibility = GONE
                reasonDescription.visibility = GONE
                bulkMsg.visibility = if (threadsViewState.bulkIsVisible) VISIBLE else GONE
                scheduleMsg.visibility =
                    if (threadsViewState.scheduledIsVisible) VISIBLE else GONE
                if (threadsViewState.scheduledIsVisible) {
                    // The button layout depends on whether both buttons are shown, and the counter
                    // shows countScheduleMsgs.
                    scheduleMsg.redraw(newViewType = getBadgeButtonType(threadsViewState))
                    scheduleMsg.setInformationCounter(threadsViewState.countScheduleMsgs)
                }
                if (threadsViewState.bulkIsVisible) {
                    bulkMsg.redraw(newViewType = getBadgeButtonType(threadsViewState))
                }
                renderMessagingLimits(threadsViewState.messagingLimitsViewState)
                renderWarning(threadsViewState.warningState)
            } else {
                noContent.visibility = GONE
                threadsList.visibility = VISIBLE
                offlineLayout.visibility = GONE
                reasonDescription.visibility = GONE
                bulkMsg.visibility = if (threadsViewState.bulkIsVisible) VISIBLE else GONE
                scheduleMsg.visibility =
                    if (threadsViewState.scheduledIsVisible) VISIBLE else GONE
                if (threadsViewState.scheduledIsVisible) {
                    scheduleMsg.redraw(newViewType = getBadgeButtonType(threadsViewState))
                    scheduleMsg.setInformationCounter(threadsViewState.countScheduleMsgs)
                }
                if (threadsViewState.bulkIsVisible) {
                    bulkMsg.redraw(newViewType = getBadgeButtonType(threadsViewState))
                    // The error look of the bulk button is applied only when the list is shown,
                    // not in the empty-list branch.
                    bulkMsg.setError(threadsViewState.bulkWithError)
                }
                renderMessagingLimits(threadsViewState.messagingLimitsViewState)
                renderWarning(threadsViewState.warningState)
            }
        }
    }

    /**
     * A null state counts as NoLimitReached. The container is visible if any limit has a priority
     * other than NONE, and each banner is drawn from the first limit of its type. For example,
     * storage at MEDIUM and messages at NONE shows the container and the storage banner but hides
     * the messages banner.
     */
    private fun renderMessagingLimits(viewState: ThreadsViewState.MessagingLimitsViewState?) {
        binding.run {
            val viewState = viewState ?: ThreadsViewState.MessagingLimitsViewState.NoLimitReached
            if (viewState == ThreadsViewState.MessagingLimitsViewState.NoLimitReached) {
                messagingLimitsView.isVisible = false
            } else if (viewState is ThreadsViewState.MessagingLimitsViewState.MessagingLimitsReached) {
                messagingLimitsView.apply {
                    isVisible = viewState.limits.any { needShowLimitBanner(it) }
                }
                messagingStorageLimit.run {
                    val storageLimit = viewState.limits.firstOrNull {
                        it.type == MessagingLimitType.STORAGE
                    }
                    renderLimit(this, storageLimit)
                }
                messagingMessagesLimit.run {
                    val storageLimit = viewState.limits.firstOrNull {
                        it.type == MessagingLimitType.MESSAGES
                    }
                    renderLimit(this, storageLimit)
                }
            }
        }
    }

    /**
     * Does nothing when there is no warning menu item. A null state hides the item.
     */
    private fun renderWarning(viewState: ThreadsViewState.WarningState?) {
        menuWarning?.let { menuWarning ->
            menuWarning.isVisible =
                viewState?.let { with(ThreadsViewState.WarningState) { it.isVisible() } } ?: false
        }
    }

    /**
     * Hides the banner for a missing limit or one with NONE priority. Otherwise it fills in
     * progress, text, colour, icon and close button from the limit.
     */
    private fun renderLimit(banner: BannerView, limit: MessagingLimitDomainModel?) {
        if (limit == null || !needShowLimitBanner(limit)) {
            banner.isVisible = false
            return
        }
        banner.apply {
            isVisible = true
            setProgress(limit.usagePercent)
            setText(getBannerDescription(limit))
            setColor(getBannerAccentColor(limit))
            // Because NONE returns early above, the priority here is HIGH or MEDIUM, so
            // getBannerIcon always returns an icon on this path.
            getBannerIcon(limit)?.let { setIcon(it) }
            setCloseButtonVisibility(getCloseButtonVisibility(limit))
        }
    }

    private fun needShowLimitBanner(limit: MessagingLimitDomainModel?): Boolean {
        return limit != null && limit.priority != MessagingLimitPriority.NONE
    }

    /**
     * Storage shows a full message when fully used, otherwise the remaining percent. Messages show
     * used and limit counts, e.g. used 450 with limit 500 formats both numbers into MonthlyUsage.
     */
    private fun getBannerDescription(limit: MessagingLimitDomainModel): String {
        return when (limit.type) {
            MessagingLimitType.STORAGE -> {
                if (limit.isFullUsed) {
                    getString(R.string.StorageIsFull)
                } else {
                    getString(R.string.StorageUsage, limit.remainPercent)
                }
            }

            MessagingLimitType.MESSAGES -> {
                getString(R.string.MonthlyUsage, limit.used, limit.limit)
            }
        }
    }

    /**
     * Returns a colour resource id, not a resolved colour. Only HIGH gets a different accent;
     * MEDIUM and NONE share the other one.
     */
    private fun getBannerAccentColor(limit: MessagingLimitDomainModel): Int {
        return when (limit.priority) {
            MessagingLimitPriority.HIGH -> R.color.const_1
            else -> R.color.const_5
        }
    }

    /**
     * The limit type changes the icon only at HIGH priority. MEDIUM uses one icon for both types,
     * and NONE has no icon.
     */
    private fun getBannerIcon(limit: MessagingLimitDomainModel): Int? {
        return when (limit.priority) {
            MessagingLimitPriority.HIGH -> when (limit.type) {
                MessagingLimitType.STORAGE -> R.drawable.ic_warning_red_round
                MessagingLimitType.MESSAGES -> R.drawable.ic_warning_red
            }

            MessagingLimitPriority.MEDIUM -> R.drawable.ic_warning
            MessagingLimitPriority.NONE -> null
        }
    }

    /**
     * A full storage banner cannot be dismissed. Storage below full, and the messages banner, can
     * always be closed.
     */
    private fun getCloseButtonVisibility(limit: MessagingLimitDomainModel): Boolean {
        return when (limit.type) {
            MessagingLimitType.STORAGE -> !limit.isFullUsed
            MessagingLimitType.MESSAGES -> true
        }
    }

    private fun showMaxPinnedCountReachedDialog() {
        showErrorSnackbar(getString(R.string.MaxPinThreadsReached), binding.fab)
    }

    private fun showCannotMarkAsUnreadThreadDialog() {
        val message = getString(R.string.CannotMarkThreadAsUnread)
        showErrorSnackbar(message, binding.fab)
    }

    /**
     * Uses ThreadsLayoutManager, a fixed-size list, and a scroll listener that asks for the next
     * page once scrolling stops with the last item fully visible.
     */
    private fun setupThreadsList() {
        binding.threadsList.apply {
            layoutManager = ThreadsLayoutManager(requireContext())
            setHasFixedSize(true)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    val totalItemCount = layoutManager?.itemCount ?: 0
                    val lastVisibleItemPosition =
                        (layoutManager as ThreadsLayoutManager).findLastCompletelyVisibleItemPosition()

                    // Example: with 20 items, scrolling settles with item 19 fully visible and the
                    // state idle, so loadMore runs. If the last fully visible item is 18, or the
                    // list is empty, it does not.
                    if (totalItemCount != 0 && lastVisibleItemPosition == totalItemCount - 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // End of the list reached
                        viewModel.loadMore()
                    }
                }
            })
        }
        threadsAdapter = ThreadsAdapter(threadListActionListener)
        binding.threadsList.adapter = threadsAdapter
        // Left and right swipes are enabled only when deleting is available. Otherwise only right
        // swipes are.
        val swipeFlags = if (viewModel.isDeleteActionAvailable()) {
            ItemTouchHelper.LEFT.or(
                ItemTouchHelper.RIGHT
            )
        } else {
            ItemTouchHelper.RIGHT
        }
        swipeHelper = SwipeHelper(swipeListener, swipeFlags).also {
            it.attach(binding.threadsList)
        }
    }

    /**
     * Enabled and refreshing come from the state. A null isRefreshing hides the spinner.
     */
    private fun renderRefreshing(refreshState: ThreadsViewState.RefreshState) {
        binding.threadsSwiper.apply {
            isEnabled = refreshState.isEnabled
            isRefreshing = refreshState.isRefreshing ?: false
        }
    }

    /**
     * Runs on every render, attaching or detaching the helper according to the flag computed in
     * renderView.
     */
    private fun enableSwipe(isEnable: Boolean) {
        if (isEnable) {
            swipeHelper.attach(binding.threadsList)
        } else {
            swipeHelper.detach()
        }
    }


    /**
     * The adapter shows or hides its loading-more row at the end of the list.
     */
    private fun renderLoadingMore(isVisible: Boolean) {
        if (isVisible) {
            threadsAdapter.showProgressView()
        } else {
            threadsAdapter.hideProgressView()
        }
    }

    private fun renderThreads(threads: List<ThreadContainerVO>) {
        threadsAdapter.updateItems(threads)
    }

    /**
     * With no URIs, contentUri is passed as null, giving a plain new conversation.
     */
    private fun showConversationScreen(uriList: ArrayList<Uri>? = null) {
        findNavController().safeNavigate(
            ThreadsFragmentDirections.actionToNewConversationFragment(
                contentUri = uriList?.toTypedArray()
            )
        )
    }

    /**
     * The last argument is the negation of isGroup. For a launch from checkArguments this restores
     * the original channel_is_direct value.
     */
    private fun getChatsThreadActivityIntent(
        threadId: String,
        displayName: String,
        isGroup: Boolean
    ): Intent {
        return ChatThreadActivity.newIntent(context, threadId, displayName, !isGroup)
    }

    /**
     * For messaging, a null container does nothing; otherwise it navigates with the thread's
     * remote numbers. For chats, null opens the new-channel screen and a container opens its
     * thread. Other types are ignored.
     */
    private fun showThreadScreen(threadContainer: ThreadContainerVO?) {
        when (viewModel.conversationType) {
            ConversationType.MESSAGING -> {
                threadContainer?.run {
                    val remoteNumbers = thread.remoteNumbers
                    findNavController().safeNavigate(
                        ThreadsFragmentDirections.actionToThreadMessagesFragment(
                            remoteNumbers.toTypedArray()
                        )
                    )
                }
            }

            ConversationType.CHATS -> {
                startActivity(
                    when (threadContainer) {
                        null -> Intent(context, NewChannelActivity::class.java)
                        else -> {
                            val channel = threadContainer.thread
                            getChatsThreadActivityIntent(
                                channel.id, channel.displayName, channel.isGroup
                            )
                        }
                    }
                )
            }

            else -> {}
        }
    }

    /**
     * An empty selection clears the adapter's marks and ends the mode. A non-empty one starts the
     * mode if none is active; its onCreateActionMode stores actionMode. The title is the count,
     * e.g. three selected threads give the title "3".
     */
    private fun renderActionMode(
        selectedThreads: List<ThreadContainerVO>,
        pinState: PinOptionState,
        readState: ReadOptionState
    ) {
        if (selectedThreads.isEmpty()) {
            threadsAdapter.setSelectedItems(emptyList())
            finishActionMode()
        } else {
            if (actionMode == null) {
                requireActivity().startActionMode(actionModeCallback)
            }
            threadsAdapter.setSelectedItems(selectedThreads)
            actionMode?.title = selectedThreads.size.toString()
            renderActionModePinState(pinState)
            renderActionModeReadState(readState)
        }
    }

    /**
     * UNAVAILABLE only disables the item and keeps whatever icon and title it last had.
     */
    private fun renderActionModePinState(pinState: PinOptionState) {
        actionPinUnpinThread?.run {
            when (pinState) {
                PinOptionState.PIN -> {
                    isEnabled = true
                    setIcon(R.drawable.pin_icon)
                    setTitle(R.string.Pin)
                }

                PinOptionState.UNPIN -> {
                    isEnabled = true
                    setIcon(R.drawable.unpin_icon)
                    setTitle(R.string.Unpin)
                }

                PinOptionState.UNAVAILABLE -> {
                    isEnabled = false
                }
            }
        }
    }

    /**
     * Unlike the pin item, UNAVAILABLE resets the item to the mark-as-read look as well as
     * disabling it.
     */
    private fun renderActionModeReadState(readState: ReadOptionState) {
        actionMarkAsReadUnread?.run {
            when (readState) {
                ReadOptionState.MARK_AS_READ -> {
                    setIcon(R.drawable.ic_mark_read_bubble)
                    setTitle(R.string.MarkAsRead)
                    isEnabled = true
                }

                ReadOptionState.MARK_AS_UNREAD -> {
                    setIcon(R.drawable.ic_unread_thread)
                    setTitle(R.string.MarkAsUnread)
                    isEnabled = true
                }

                ReadOptionState.UNAVAILABLE -> {
                    setIcon(R.drawable.ic_mark_read_bubble)
                    setTitle(R.string.MarkAsRead)
                    isEnabled = false
                }
            }
        }
    }

    /**
     * finish triggers onDestroyActionMode and so finishSelectionMode. Clearing the field lets the
     * next non-empty selection start a fresh mode.
     */
    private fun finishActionMode() {
        actionMode?.finish()
        actionMode = null
    }

    /**
     * Confirming deletes exactly the ids in the effect. Cancelling ends selection mode and leaves
     * the threads alone.
     */
    private fun showDeleteConfirmation(threadIds: List<String>) {
        ConversationsDialogs.showDeleteConversationsConfirmation(
            context = requireActivity(),
            threadsIdsToDelete = threadIds,
            confirmListener = { viewModel.deleteThreads(threadIds) },
            cancelListener = { viewModel.finishSelectionMode() }
        )
    }

    /**
     * Both buttons shown uses USUAL. Only one shown uses HORIZONTAL_ICON_START, so a lone
     * scheduled button gets the horizontal icon-first layout.
     */
    private fun getBadgeButtonType(threadsViewState: ThreadsViewState): CustomBadgeButton.ViewType {
        return if (threadsViewState.scheduledIsVisible && threadsViewState.bulkIsVisible) {
            CustomBadgeButton.ViewType.USUAL
        } else {
            CustomBadgeButton.ViewType.HORIZONTAL_ICON_START
        }
    }

    /**
     * Argument and fragment-result keys here are shared with callers and with the screens that
     * send results back.
     */
    companion object {

        private const val NONE = 0

        const val CONVERSATION_TYPE_KEY = "threads_type"
        const val EXTRA_NOTIFICATION_TYPE = "notification_type"
        const val EXTRA_NOTIFICATION_BOX_ID: String = "notification_box_id"
        const val EXTRA_NUMBERS_WITH_CONTACTS: String = "contacts_with_numbers"
        const val THREAD_MESSAGE_REQUEST_KEY = "thread_message_request_key"
        const val THREAD_IDENTIFIER_FOR_DELETE_KEY = "thread_message_identifier_for_delete_key"

        /**
         * Writes the type string into the caller's bundle and uses that same bundle as the
         * arguments, where the view model factory reads it.
         */
        fun newInstance(bundle: Bundle, conversationType: ConversationType): ThreadsFragment {
            return ThreadsFragment().apply {
                bundle.putString(CONVERSATION_TYPE_KEY, conversationType.toString())
                arguments = bundle
            }
        }
    }
}
