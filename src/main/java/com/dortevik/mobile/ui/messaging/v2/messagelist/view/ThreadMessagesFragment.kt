/*
 * Drives the screen for one message thread: it builds a thread identifier from the navigation
 * arguments, gives it to an activity-scoped ThreadMessagesViewModel, and renders the states and
 * one-shot effects that the view model publishes as LiveData. Input flows the other way. Taps,
 * long presses and paging requests from MessagesAdapter, toolbar menu choices and contextual
 * action-mode buttons become view-model calls or ThreadMessagesUserAction values. A long press
 * starts an ActionMode whose menu items are cached in fields and shown or hidden by
 * changeItemState as the selection changes. onStart and onStop register and clear the thread with
 * the notification controller and hide or show the player container. A media tap must pass a
 * read-media permission check before it opens an external viewer app or MediaViewerActivity.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.PermissionChecker
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.MMLogHelper
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.messaging.MessageMedia
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentMessagesBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.MaterialDialogFragment.OnClickDialogListener
import com.dortevik.mobile.ui.base.AbsPermissionChangedListener
import com.dortevik.mobile.ui.conversation.composer.common.view.MessageComposerFragment
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposeType
import com.dortevik.mobile.ui.messaging.LoadingRecyclerViewAdapter
import com.dortevik.mobile.ui.messaging.MediaViewerActivity
import com.dortevik.mobile.ui.messaging.MessagingNotificationController
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaHelper
import com.dortevik.mobile.ui.messaging.v2.BaseMessageFragment
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.PinOptionState
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.LoadingState
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ScheduledMessagesInfo
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.State
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesState
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesUserAction
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.DidChanged
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowConnectionErrorEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowErrorNonRetryDialogEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowInsufficientStorageErrorEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowMaximumPinnedThreadsLimitReachedEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowMonthlyMessagesLimitErrorEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowRetryMessageConfirmationEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowRetryOverMonthlyLimitConfirmationEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowScheduledMessages
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewEffect.ShowThreadPinnedUnpinnedMessageEffect
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewModel
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ThreadMessagesViewModel.Companion.LogEvents
import com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.ScheduledThreadMessagesActivity
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.dortevik.mobile.utilities.SystemUtils
import com.dortevik.mobile.utilities.setTitleColor

/**
 * Implements OnLoadMoreListener so the adapter can ask for older messages through onLoadMore; the
 * fragment itself is passed to the adapter in setupMessagesList.
 */
class ThreadMessagesFragment :
    BaseMessageFragment<FragmentMessagesBinding>(FragmentMessagesBinding::inflate),
    LoadingRecyclerViewAdapter.OnLoadMoreListener {

    /**
     * Assigned in setupMessagesList during onViewCreated. The getters firstMessageCreatedTs and
     * displayedMessagesCount check isInitialized first, so they return 0 before the view is built.
     */
    lateinit var mAdapter: MessagesAdapter

    /**
     * Notification type read from the navigation arguments; when it is non-null, onCreate logs
     * that the thread was opened from a notification of that type.
     */
    private var mFromNotificationType: String? = null
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. The adapter listeners read
     * it to decide whether a tap toggles selection or goes to the view model as a normal
     * selection.
     */
    private var mActionMode: ActionMode? = null
    /**
     * These lateinit items are assigned in onCreateActionMode. changeItemState must reach them
     * only after the mode has been created, which is why the long-click listener starts the mode
     * before it toggles the item.
     */
    private lateinit var mActionCopyMessage: MenuItem
    private lateinit var mActionDetailsMessage: MenuItem
    private lateinit var mActionOverflow: MenuItem
    private lateinit var mActionShareMessage: MenuItem
    private lateinit var mActionRetry: MenuItem
    /**
     * Nullable because the MenuProvider creates the toolbar menu on its own schedule.
     * renderMenuPinState does nothing while this is null, so a pin state rendered before the menu
     * exists waits for a later render.
     */
    private var menuPinUnpinThread: MenuItem? = null

    /**
     * Created in onViewCreated and reused for short notices such as copied text, pin changes and
     * media viewer errors; the action-mode handlers rely on it already existing.
     */
    private lateinit var snackbar: CustomSnackbar
    /**
     * Set true while the view state reports LOADING_MORE and false on NOT_LOADING. onLoadMore
     * returns early while it is true, so repeated scroll callbacks send no new page request until
     * the state returns to NOT_LOADING.
     */
    private var mLoadingMore = false

    /**
     * Scoped to the activity, so it outlives this fragment's view. initFragmentArguments
     * initialises it for this thread, and onDestroy clears it.
     */
    val viewModel: ThreadMessagesViewModel by activityViewModels()
    private val args: ThreadMessagesFragmentArgs by navArgs()

    /**
     * Contextual action-mode callbacks for selecting several messages. The adapter's selectable
     * flag is switched on when the mode is prepared and off when it is destroyed.
     */
    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework the menu was not changed here; changeItemState
            // sets item visibility after each selection change.
            mAdapter.setSelectable(true)
            return false
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {
            // Clearing mActionMode makes later taps go to the view model again instead of toggling
            // selection.
            mAdapter.setSelectable(false)
            mActionMode = null
        }

        // Stores the mode and caches its menu items for changeItemState; returning true lets the
        // mode start.
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            mActionMode = actionMode
            requireActivity().menuInflater.inflate(R.menu.menu_messages_action_mode, menu)
            mActionCopyMessage = menu.findItem(R.id.action_copy_message)
            mActionDetailsMessage = menu.findItem(R.id.action_details_message)
            mActionOverflow = menu.findItem(R.id.action_overflow)
            mActionShareMessage = menu.findItem(R.id.action_share_message)
            mActionRetry = menu.findItem(R.id.action_retry_message)
            return true
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            // Copy, details and share act at once and take no dialog. The if-chain below then
            // decides whether the mode should end.
            when (menuItem.itemId) {
                R.id.action_copy_message -> onActionCopySelected()
                R.id.action_details_message -> onActionDetailsSelected()
                R.id.action_share_message -> onActionShareSelected()
            }

            // Delete and retry end the mode from their own dialog callbacks, so they must not end
            // it here. Overflow only opens its submenu and keeps the mode alive. Every other item,
            // including copy, details and share, ends the mode right away.
            if (menuItem.itemId == R.id.action_delete_message) {
                onActionDeleteSelected(actionMode)
            } else if (menuItem.itemId == R.id.action_retry_message) {
                onActionRetrySelected(actionMode)
            } else if (menuItem.itemId != R.id.action_overflow) {
                actionMode.finish()
            }
            return true
        }

        private fun onActionDeleteSelected(actionMode: ActionMode) {
            // The count chooses the plural form and is also the format argument; with 3 selected
            // messages the title uses the plural entry for three.
            val count: Int = mAdapter.selectedItemsSize
            val titleQ = resources.getQuantityString(R.plurals.thread_delete_messages, count, count)
            MessagingHelperV2.showDeleteConfirmationDialog(activity as AppCompatActivity?,
                titleQ,
                object : OnClickDialogListener {
                    // The selected items are read before actionMode.finish(), because finishing
                    // runs onDestroyActionMode, which turns adapter selection off.
                    override fun onDialogPositiveClick(dialog: DialogFragment) {
                        viewModel.logEvents(LogEvents.RemoveMessage)
                        viewModel.removeMessages(mAdapter.selectedItems)
                        dialog.dismiss()
                        actionMode.finish()
                    }

                    // Cancelling also ends the action mode; nothing is removed.
                    override fun onDialogNegativeClick(dialog: DialogFragment) {
                        actionMode.finish()
                    }
                })
        }

        private fun onActionRetrySelected(actionMode: ActionMode) {
            val selectedMessages = mAdapter.selectedItems
            // With nothing selected no dialog appears and the action mode stays open.
            if (selectedMessages.any()) {
                showRetryToSendMessagesConfirmation(selectedMessages, actionMode)
            }
        }

        private fun onActionCopySelected() {
            // Index 0 is read without a size check. The copy item is visible only when exactly one
            // text-only message is selected, as changeItemState sets it.
            val selectedItem = mAdapter.selectedItems[0]
            val messageText = selectedItem.messageText

            // Empty text falls back to the same snackbar notice that the share action uses.
            if (messageText.isNotEmpty()) {
                val clipboard = requireActivity().getSystemService(
                    Context.CLIPBOARD_SERVICE
                ) as ClipboardManager
                val clip = ClipData.newPlainText(getString(R.string.Copy), messageText)
                clipboard.setPrimaryClip(clip)

                snackbar.setText(R.string.NotifyCoppiedToClipboard)
                snackbar.show()
            } else {
                showMessageCouldBeDisplayedToast()
            }
        }

        private fun onActionDetailsSelected() {
            val selectedMessage = mAdapter.selectedItems
            // Uses the first selected item and the full message fetched from the view model for
            // the details text; the dialog is shown on the child fragment manager.
            MaterialDialogFragment.createDialog(
                getString(R.string.MessageDetails),
                MessageDetails.getDetailsString(activity, viewModel.getMessage(selectedMessage[0])),
                null,
                null,
                null
            ).show(childFragmentManager)
        }

        private fun onActionShareSelected() {
            val selectedMessageItem = mAdapter.selectedItems[0]
            val messageText = selectedMessageItem.messageText

            // An empty text shows the same notice as copy. Otherwise a plain-text ACTION_SEND
            // intent is wrapped in a system chooser.
            if (messageText.isNotEmpty()) {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_TEXT, messageText)
                share.type = "text/plain"
                startActivity(
                    Intent.createChooser(share, resources.getText(R.string.Share))
                )
            } else {
                showMessageCouldBeDisplayedToast()
            }
        }
    }

    /* Adapter listener */
    private val mMessageListActionListener: (Int) -> Boolean = { position ->
        val messageItem = mAdapter.getItem(position)

        if (messageItem == null) false
        else {
            // While an action mode is active, a tap toggles the item's selection; otherwise the
            // view model handles it as MessageSelected. A position with no item makes the listener
            // return false.
            if (mActionMode != null) {
                changeItemState(messageItem)
            } else {
                viewModel.handle(ThreadMessagesUserAction.MessageSelected(messageItem))
            }

            true
        }
    }

    /**
     * In action mode a tap on media acts like a tap on the message and toggles its selection.
     * Outside it, the media opens through onMediaClicked only when permissionAllowed runs, either
     * at once if the permission is already granted or later through the listener.
     */
    private val mMediaItemActionListener: (Int) -> Boolean = { position ->
        if (mActionMode != null) {
            mMessageListActionListener(position)
        } else {
            // Handle media item click
            val permissionListener = object : AbsPermissionChangedListener(requireActivity()) {
                override fun permissionAllowed() {
                    onMediaClicked(position)
                }
            }
            checkExternalStoragePermission(permissionListener)
            true
        }
    }

    /**
     * Starts the action mode only when none is active and the adapter is not yet selectable, and
     * does so before the toggle because changeItemState updates the mode's cached menu items. A
     * null item at that position is ignored by changeItemState.
     */
    private val mMessageListLongClickListener: (Int) -> Boolean = { position ->
        if (mActionMode == null) {
            if (!mAdapter.isSelectable) {
                mAdapter.setSelectable(true)
                requireActivity().startActionMode(mActionModeCallback)
            }
        }

        changeItemState(mAdapter.getItem(position))
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read first, so the view model has its thread identifier before any view
        // code runs and mFromNotificationType is set for the log call below.
        initFragmentArguments()
        mFromNotificationType?.let { notificationType ->
            MMLogHelper.logMMMsgNotificationSelected(
                IMessagingManager.MessagingNotificationType.fromString(notificationType)
            )
        }
    }

    /**
     * The order matters. setupMessagesList must run before observeViewState, because render reads
     * and updates mAdapter as soon as a state arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Show If Scheduled messages enabled
        binding.scheduledNotificationView.isVisible = Feature.SCHEDULED_MESSAGES.isEnabled

        // Pull-to-refresh is turned off; the swipe layout only shows the refreshing spinner driven
        // by LoadingState.REFRESHING.
        binding.messagesSwiper.isEnabled = false
        setupMessagesList(requireContext())

        binding.scheduledLink.setOnClickListener {
            viewModel.viewScheduledMessagesClicked()
        }

        showBackButton = true
        snackbar = CustomSnackbar(binding.root, Snackbar.LENGTH_SHORT)
        // Anchoring to the composer container keeps snackbars above the message input.
        snackbar.snackbar.anchorView = binding.root.findViewById(R.id.send_message)


        // The provider is tied to the view lifecycle at RESUMED, so the thread menu is added while
        // the fragment is resumed and removed with the view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_messages, menu)
                // The call item is hidden for group threads; onCallOptionSelected calls the single
                // number the view model supplies.
                if (MessagingHelperV2.isGroupThread(viewModel.getThreadIdentifier())) {
                    menu.findItem(R.id.action_thread_call).isVisible = false
                }
                val menuDelete = menu.findItem(R.id.action_thread_delete)
                menuDelete.setTitleColor(context, R.color.const_1)

                // Kept so later renders can switch this item between pin, unpin and disabled.
                menuPinUnpinThread = menu.findItem(R.id.action_thread_pin_unpin)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_thread_call -> {
                        onCallOptionSelected()
                        true
                    }

                    R.id.action_thread_details ->  {
                        onDetailsOptionSelected()
                        true
                    }
                    R.id.action_thread_pin_unpin -> {
                        onPinUnpinOptionSelected()
                        true
                    }

                    R.id.action_thread_delete -> {
                        onActionDeleteSelected()
                        true
                    }

                    else -> false
                }
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Both observers are attached last, after the list, the menu and the composer, so the
        // first delivered state renders onto a fully prepared view.
        setupComposer()
        observeViewState()
        observeViewEffects()
    }

    private fun setupComposer() {
        // The composer gets the thread's remote numbers and goes into the send_message container.
        // replace swaps out any composer already in that container when the view is recreated.
        val composerFragment = MessageComposerFragment.newFragment(
            MessageComposeType.MSG_DEFAULT,
            viewModel.getThreadIdentifier().remoteNumbers
        )

        childFragmentManager
            .beginTransaction()
            .replace(R.id.send_message, composerFragment)
            .commit()
    }

    override fun onDestroy() {
        // The view model is activity-scoped, so it is cleared explicitly when this fragment is
        // destroyed, even if the activity continues.
        viewModel.clear()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Each start hides the player container, refreshes the list, marks this thread as active
        // and logs a start event. An invalid destination number only shows an error snackbar, and
        // refreshMessagesList then skips its request.
        PlayerController.setPlayerContainerVisibility(this, false)

        if(!viewModel.isCurrentNumbersValid()) {
            showInvalidNumberError()
        }

        updateData()
        setActiveThread()
        viewModel.logEvents(LogEvents.MessageStart)
    }

    override fun onStop() {
        // Reverses onStart: the thread stops being active and the player container is shown again.
        clearActiveThread()
        PlayerController.setPlayerContainerVisibility(this, true)
        super.onStop()
    }

    private fun observeViewState() {
        // Each emitted state is cast to ThreadMessagesState; a state of another type would throw
        // ClassCastException here.
        viewModel.viewStates().observe(viewLifecycleOwner) { state ->
            render(state as ThreadMessagesState)
        }
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(
            viewLifecycleOwner
        ) { effect -> renderEffects(effect as ThreadMessagesViewEffect) }
    }

    private fun render(viewState: ThreadMessagesState) {
        // Update Toolbar
        if (viewState.numbersToMap.isNotEmpty()) {
            // The title is set only when the contact map is non-empty, because getScreenSubtitle
            // reads its first entry when it has one contact.
            updateTitle(getScreenTitle(viewState.numbersToMap), getScreenSubtitle(viewState.numbersToMap))
        }
        // Update Data
        val lastMessage = mAdapter.lastItem
        // The last item is captured before the update so scrollListIfNeeded can compare the old
        // and new newest timestamps.
        mAdapter.updateItems(viewState.messages)
        // markAsRead runs on every render that carries messages, not only when new ones arrive.
        if (viewState.messages.any()) {
            // Scroll to last message
            scrollListIfNeeded(lastMessage, mAdapter.lastItem)
            // Mark as read
            viewModel.markAsRead()
        }

        // Show refresh indicator
        renderLoadingState(viewState.loadingState)
        // Pin button
        renderMenuPinState(viewState.pinMenuState)
        // Scheduled messages
        if (Feature.SCHEDULED_MESSAGES.isEnabled) {
            // The scheduled banner is updated only when the feature is on, matching the visibility
            // set in onViewCreated.
            renderScheduleMessagesNotification(viewState.scheduledInfo)
        }
        // Usage
        renderMessageUsageWarning(isVisible = viewState.messageUsageWarningVisible)
    }

    private fun renderEffects(viewEffect: ThreadMessagesViewEffect) {
        // Object effects are matched by identity and data-carrying effects with is. Unknown
        // effects fall through to Unit.
        when (viewEffect) {
            ShowConnectionErrorEffect -> {
                val message = getString(R.string.ErrorUnableToConnect)
                showErrorSnackbar(message, binding.root.findViewById(R.id.send_message))
            }
            ShowInsufficientStorageErrorEffect -> {
                val title = getString(R.string.MessagingUnableToSendMessageTitle)
                val message = getString(R.string.MessagingInboxIsFullMessage)
                // Storage and monthly-limit errors go through showErrorDialog, which logs title
                // and message but shows only the message as a snackbar.
                showErrorDialog(title, message)
            }
            ShowMonthlyMessagesLimitErrorEffect -> {
                val title = getString(R.string.MessagingUnableToSendMessageTitle)
                val message = getString(R.string.MonthlyLimitIsFullWarning)
                showErrorDialog(title, message)
            }

            is ShowThreadPinnedUnpinnedMessageEffect -> {
                snackbar.setText(if (viewEffect.pinned) {
                    R.string.ThreadMessageThreadPinned
                } else {
                    R.string.ThreadMessageThreadUnpinned
                })
                snackbar.show()
            }
            ShowMaximumPinnedThreadsLimitReachedEffect -> {
                val message = getString(R.string.MaxPinThreadsReached)
                showErrorSnackbar(message, binding.root.findViewById(R.id.send_message))
            }
            is ShowScheduledMessages -> {
                // The remote numbers are passed as an array extra under "remote_numbers" to the
                // scheduled-messages screen.
                val myIntent = Intent(activity, ScheduledThreadMessagesActivity::class.java)
                myIntent.putExtra(
                    "remote_numbers",
                    viewEffect.remoteNumbers.toTypedArray()
                )
                startActivity(myIntent)
            }

            // Pops back to messagesFragment with inclusive false, so that destination stays and
            // becomes the top of the stack.
            DidChanged -> notifyDidsChanged()
            is ShowRetryMessageConfirmationEffect -> showRetryToSendMessagesConfirmation(arrayListOf(viewEffect.retryMessage), null)
            is ShowErrorNonRetryDialogEffect -> showErrorNonRetryDialog(viewEffect.message)
            is ShowRetryOverMonthlyLimitConfirmationEffect -> showRetryOverMonthlyMessageLimitConfirmation(viewEffect.message)
            else -> Unit
        }
    }

    /**
     * REFRESHING only starts the spinner and leaves mLoadingMore and the progress row as they
     * were. Only NOT_LOADING resets all three.
     */
    private fun renderLoadingState(loadingState: LoadingState) {
        when (loadingState) {
            LoadingState.NOT_LOADING -> {
                mLoadingMore = false
                setRefreshingAnimation(false)
                mAdapter.hideProgressView()
            }
            LoadingState.LOADING_MORE -> {
                mLoadingMore = true
                mAdapter.showProgressView()
            }
            LoadingState.REFRESHING -> setRefreshingAnimation(true)
            else -> Unit
        }
    }

    /**
     * NONE disables the item but keeps whichever icon and title were last applied.
     */
    private fun renderMenuPinState(pinState: PinOptionState) {
        menuPinUnpinThread?.let {
            when(pinState) {
                PinOptionState.PIN -> {
                    it.isEnabled = true
                    it.setIcon(R.drawable.pin_icon)
                    it.setTitle(R.string.Pin)
                }
                PinOptionState.UNPIN -> {
                    it.isEnabled = true
                    it.setIcon(R.drawable.unpin_icon)
                    it.setTitle(R.string.Unpin)
                }
                PinOptionState.NONE -> it.isEnabled = false
            }
        }
    }

    private fun renderMessageUsageWarning(isVisible: Boolean) {
        binding.messageUsageWarning.isVisible = isVisible
    }

    private fun notifyDidsChanged() {
        findNavController().popBackStack(R.id.messagesFragment, false)
    }

    /**
     * Called by the adapter for older pages. The cursor is the createdTs of the adapter's first
     * item, or 0 when the list is empty.
     */
    override fun onLoadMore() {
        if (mLoadingMore) {
            ASLog.d("${LOG_TAG}onLoadMore: loading is in progress, return")
            return
        }
        if (!viewModel.isCurrentNumbersValid()) {
            ASLog.d("${LOG_TAG}onLoadMore: current number is invalid.")
            return
        }
        viewModel.handle(ThreadMessagesUserAction.LoadMoreMessages(firstMessageCreatedTs))
    }

    private fun setActiveThread() {
        // The thread is registered only when the view model has a DID; clearActiveThread passes
        // the DID even when it is null.
        viewModel.getDid()?.also { did ->
            MessagingNotificationController.getInstance()
                .setActiveMessagingThread(viewModel.getThreadIdentifier().id, did)
        }
    }

    private fun clearActiveThread() {
        MessagingNotificationController.getInstance()
            .clearActiveMessagingNumber(
                viewModel.getThreadIdentifier().id,
                viewModel.getDid()
            )
    }

    /**
     * Scrolls only when both lists had a last item and the new one is strictly later. For example,
     * an old createdTs of 1000 and a new one of 1500 scroll; equal timestamps or a previously
     * empty list leave the position alone.
     */
    private fun scrollListIfNeeded(oldLastMessage: MessageItemVO?, newLastMessage: MessageItemVO?) {
        if (oldLastMessage != null
            && newLastMessage != null
            && oldLastMessage.createdTs < newLastMessage.createdTs
        ) {
            scrollListToNewMessage()
        }
    }

    private fun setupMessagesList(context: Context) {
        // reverseLayout is true, so adapter position 0 sits at the bottom; scrollListToNewMessage
        // relies on this.
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        binding.messagesList.layoutManager = layoutManager
        binding.messagesList.setHasFixedSize(true)
        binding.messagesList.isNestedScrollingEnabled = false
        // Touching a list that has items hides the keyboard. Returning false lets the RecyclerView
        // still process scrolling and clicks.
        binding.messagesList.setOnTouchListener(View.OnTouchListener setOnTouchListener@{ v, _ ->
            val adapter = (v as RecyclerView).adapter ?: return@setOnTouchListener false

            if (adapter.itemCount > 0) {
                SystemUtils.hideKeyboard(v.getWindowToken(), v.context)
            }
            false
        })

        // The fragment is passed as the second argument, the OnLoadMoreListener type it
        // implements, together with the tap, media and long-press listeners defined above.
        mAdapter = MessagesAdapter(
            requireContext(),
            this,
            binding.messagesList,
            mMessageListActionListener,
            mMediaItemActionListener,
            mMessageListLongClickListener
        )
        binding.messagesList.adapter = mAdapter
    }

    private fun initFragmentArguments() {
        // toSet drops duplicate numbers before the identifier is built, so the same number given
        // twice gives the same identifier as given once.
        val identifier = ThreadIdentifierFactory.create(args.remoteNumbers.toSet())
        viewModel.initViewModel(identifier)
        mFromNotificationType = args.notificationType
    }

    private fun updateData() {
        refreshMessagesList()
    }

    private fun refreshMessagesList() {
        if(!viewModel.isCurrentNumbersValid()) {
            ASLog.d("${LOG_TAG}refreshMessagesList: current number is invalid.")
            return
        }
        // Sends the first item's timestamp and the displayed count with the refresh; both are 0
        // when the adapter is missing or empty.
        viewModel.handle(ThreadMessagesUserAction.RefreshMessages(firstMessageCreatedTs, displayedMessagesCount))
    }

    /**
     * Falls back to 0 both before the adapter exists and when it has no first item.
     */
    private val firstMessageCreatedTs: Long
        get() {
            if (!::mAdapter.isInitialized) return 0
            val messageItem = mAdapter.firstItem
            return messageItem?.createdTs ?: 0
        }

    private val displayedMessagesCount: Int
        get() = if (::mAdapter.isInitialized) mAdapter.onlyItemsCount else 0

    private fun setRefreshingAnimation(isRefreshing: Boolean) {
        binding.messagesSwiper.isRefreshing = isRefreshing
    }

    private fun onCallOptionSelected() {
        viewModel.logEvents(LogEvents.OnCallOptionSelected)
        // The view model supplies the number, which is formatted with country code and leading
        // plus before CallHelper dials it.
        val numberForCall = viewModel.getNumberForCall()
        CallHelper.getInstance().makeCall(
            activity as AppCompatActivity?,
            PhoneNumberFormatter.getNumberInFormat(
                numberForCall,
                AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS
            )
        )
    }

    private fun onPinUnpinOptionSelected() {
        viewModel.handle(ThreadMessagesUserAction.PinUnpinThread)
    }

    private fun onActionDeleteSelected() {
        // Nothing is deleted here. The thread id is returned under "thread_message_request_key"
        // and the fragment navigates up, so whichever fragment listens for that key carries out
        // the deletion.
        setFragmentResult(
            "thread_message_request_key",
            bundleOf("thread_message_identifier_for_delete_key" to viewModel.getThreadIdentifier().id)
        )
        findNavController().navigateUp()
    }

    private fun onDetailsOptionSelected() {
        // Opens thread details with the thread's remote numbers as an array argument.
        findNavController().navigate(
            ThreadMessagesFragmentDirections.actionToThreadDetailsFragment(
                viewModel.getThreadIdentifier().remoteNumbers.toTypedArray()
            )
        )
    }

    private fun changeItemState(message: MessageItemVO?) {
        // A null message leaves selection and menu unchanged.
        message ?: return

        mAdapter.changeItemState(message)

        // If the toggle left the adapter selectable, the cached items are updated. With two
        // selected, copy, share, details, overflow and retry are all hidden and the title reads
        // "2". A single text-only message shows copy, share, details and overflow, plus retry if
        // the view model allows it.
        if (mAdapter.isSelectable) {
            val selectedItems = mAdapter.selectedItemsSize
            val singleItem = selectedItems == 1

            val isValueCopied = if (singleItem) {
                val selectedItem = mAdapter.selectedItems[0]
                // Copy and share need non-empty text and no media data, so a message that has both
                // text and media hides them.
                selectedItem.messageText.isNotEmpty() && selectedItem.mediaData == null
            } else {
                false
            }

            mActionCopyMessage.isVisible = isValueCopied
            mActionDetailsMessage.isVisible = singleItem
            mActionOverflow.isVisible = singleItem
            mActionShareMessage.isVisible = isValueCopied

            val needToShowRetry = if (singleItem) {
                viewModel.isRetryMessage(mAdapter.selectedItems[0])
            } else {
                false
            }

            mActionRetry.isVisible = needToShowRetry

            mActionMode?.title = selectedItems.toString()
        } else {
            // A toggle that leaves the adapter non-selectable ends the action mode.
            mActionMode?.finish()
        }
    }

    private fun showErrorNonRetryDialog(message: MessageItemVO) {
        // Returns when the fragment is detached, since the context is needed for the US-locale
        // string.
        val context = activity ?: return

        // Only ERROR_NON_RETRY messages open the dialog. The logged title is read in the US
        // locale, while the dialog shows the localized string.
        if (State.ERROR_NON_RETRY == message.state) {
            val title = com.dortevik.android.asl.utils.SystemUtils.getStringUsLocale(
                context.applicationContext,
                R.string.ThreadMessageNonRetryErrorMsg
            )

            val reason = message.reasonText

            viewModel.logEvents(LogEvents.ErrorDialog(title,reason))

            val dialog = MaterialDialogFragment.createDialog(
                getString(R.string.ThreadMessageNonRetryErrorMsg),
                message.reasonText,
                getString(R.string.Ok),
                null,
                null
            )
            // Shown on the parent fragment manager, unlike the details dialog, which uses the
            // child manager.
            dialog.show(parentFragmentManager)
        }
    }

    private fun showRetryOverMonthlyMessageLimitConfirmation(message: MessageItemVO) {
        // Confirming sends the message again past the monthly limit through
        // SendOverMonthlyMessageLimit; cancelling only dismisses.
        MessagingHelperV2.showMessagingConfirmationDialog(
            activity as AppCompatActivity?,
            getString(R.string.ThreadActionRetryMessage),
            object : OnClickDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment) {
                    viewModel.handle(ThreadMessagesUserAction.SendOverMonthlyMessageLimit(message))
                    dialog.dismiss()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            },
            getString(R.string.Ok),
            getString(R.string.Cancel)
        )
    }

    private fun showMessageCouldBeDisplayedToast() {
        val message = getString(R.string.MediaMessagesNotSupported)
        snackbar.setText(message)
        snackbar.show()
    }

    fun onMediaClicked(position: Int) {
        // Public because the permission listener calls it once access is granted. Only the first
        // media entry is used, and it opens only when its fileUri is non-null and its mimetype is
        // supported; otherwise nothing happens.
        val item = mAdapter.getItem(position)
        var mediaObject: MessageMedia? = null

        item?.let {
            mediaObject = viewModel.getMessage(it)?.media?.get(0)
            if (mediaObject != null && mediaObject?.media?.fileUri != null) {
                if (MultimediaHelper.isIncomimgMimetypeSupported(mediaObject?.media?.mimeType)) {
                    startMediaViewer(
                        mediaObject?.media?.fileUri?.toUri(),
                        mediaObject?.media?.mimeType,
                        mediaObject?.id
                    )
                }
            }
        }
    }

    private fun startMediaViewer(fullMediaUri: Uri?, mimetype: String?, mediaId: String?) {
        // Without a mimetype or a media id nothing opens.
        if (mimetype == null || mediaId == null) {
            return
        }
        fullMediaUri?.let {
            if (viewModel.needToStartNativeApp(mimetype, it.toString())) {
                // The ?: return leaves startMediaViewer entirely, since let is inline. If no
                // content Uri can be made, neither the native nor the custom viewer opens.
                openNativeViewer(viewModel.getContentUriFromFileUri(it) ?: return, mimetype)
                return
            }
        }

        // Reached when the Uri is null or the view model does not choose a native app; the custom
        // viewer loads by media id.
        openCustomViewer(
            mediaId,
            MediaItemType.getMediaItemType(mimetype)
        )
    }

    private fun checkExternalStoragePermission(listener: AbsPermissionChangedListener) {
        // Casts the activity to BaseActivity. Only the granted result calls permissionAllowed
        // here; other results are left to the checker and listener under PERMISSION_REQUEST_CODE.
        if ((activity as BaseActivity)
                .permissionsChecker.checkSelfPermission(
                    PermissionsChecker.getReadMediaPermissions(),
                    PERMISSION_REQUEST_CODE,
                    listener
                ) == PermissionChecker.PERMISSION_GRANTED) {
            listener.permissionAllowed()
        }
    }

    private fun showRetryToSendMessagesConfirmation(
        messagesToRetry: java.util.ArrayList<MessageItemVO>,
        actionMode: ActionMode?,
    ) {
        MessagingHelperV2.showMessagingConfirmationDialog(
            activity as AppCompatActivity?,
            getString(R.string.ThreadActionRetryMessage),
            object : OnClickDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment) {
                    viewModel.retryToSendMessages(messagesToRetry)
                    dialog.dismiss()
                    actionMode?.finish()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment) {
                    actionMode?.finish()
                }
            },
            getString(R.string.Ok),
            getString(R.string.Cancel)
        )
    }

    private fun showInvalidNumberError() {
        val errorMessage = getString(R.string.InvalidDestinationNumberMsg)
        // Shown as a snackbar above the composer; this does not stop the screen from loading.
        showErrorSnackbar(errorMessage, binding.root.findViewById(R.id.send_message))
    }

    private fun showErrorDialog(title: String, message: String) {
        // Logs the title together with the message, but the user sees only the message in an error
        // snackbar.
        viewModel.logEvents(LogEvents.ErrorDialog(title,message))
        showErrorSnackbar(message, binding.root.findViewById(R.id.send_message))
    }

    private fun getScreenTitle(numbersToMap: HashMap<String, Contact>): String {
        // The contacts are sorted before the thread name is built from them.
        return MessagingHelperV2.sortContactsMapByValue(
            requireContext(),
            numbersToMap
        ).let { MessagingHelperV2.createThreadName(requireContext(), it) }
    }

    private fun getScreenSubtitle(numbersToMap: HashMap<String, Contact>): String {
        // With more than one number the subtitle counts the user too; for example, 3 remote
        // numbers give a count of 4 through MYSELF. With exactly one number it shows that number
        // fully formatted, so an empty map must not reach this method.
        return if (numbersToMap.size > 1) {
            resources.getQuantityString(
                R.plurals.messaging_some_members,
                numbersToMap.size + MYSELF,
                numbersToMap.size + MYSELF
            )
        } else {
            val entry = numbersToMap.entries.iterator().next()
            PhoneNumberFormatter.getFullFormattedNumber(entry.key, false)
        }
    }

    private fun scrollListToNewMessage() {
        val smoothScroller: LinearSmoothScroller = object :
            LinearSmoothScroller(context) {
            override fun getVerticalSnapPreference(): Int {
                // SNAP_TO_END aligns the target row's end with the list's end, which with the
                // reversed layout shows position 0 fully at the bottom.
                return SNAP_TO_END
            }
        }
        smoothScroller.targetPosition = 0
        binding.messagesList.layoutManager?.startSmoothScroll(smoothScroller)
    }

    private fun updateTitle(screenTitle: String, screenSubtitle: String) {
        setTitle(screenTitle, screenSubtitle)
    }

    private fun openNativeViewer(fullMediaContentUri: Uri, mimetype: String) {
        val errorResId = MultimediaHelper.startExternalMediaViewerApp(
            fullMediaContentUri,
            mimetype,
            requireContext()
        )
        // A result of 0 means the external app was started; any other value is a string resource
        // shown as a snackbar.
        if (errorResId != 0) {
            snackbar.setText(errorResId)
            snackbar.show()
        }
    }

    private fun openCustomViewer(mediaId: String, mediaItemType: MediaItemType) {
        val args = Bundle()
        args.putString("media_id", mediaId)
        // The sender shown in the viewer is the current screen title.
        args.putString("media_sender", getTitle())
        args.putBoolean("hide_share_button", false)
        val intent = Intent(
            activity,
            MediaViewerActivity::class.java
        )
        intent.putExtra("media_bundle", args)
        // Only the enum ordinal is passed, so the receiving activity must map it back using the
        // same MediaItemType order.
        intent.putExtra("media_item_type", mediaItemType.ordinal)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        requireActivity().startActivity(intent)
    }

    private fun renderScheduleMessagesNotification(notificationInfo: ScheduledMessagesInfo?) {
        // The banner shows only when the info is present and marked visible; a null info hides it.
        binding.scheduledNotificationView.isVisible = notificationInfo?.isVisible ?: false

        // Text changes only for a visible banner with a positive count. More than one shows the
        // count, and exactly one shows its send time formatted as time and today.
        if (notificationInfo != null && notificationInfo.count > 0 && notificationInfo.isVisible) {
            if (notificationInfo.count > 1) {
                binding.scheduledNotify.text = getString(R.string.NScheduledMessagesAndroid, notificationInfo.count)
            } else {
                val formattedDate = RelativeDateTimeUtils
                        .formatDateTime(requireContext(), notificationInfo.time, RelativeDateTimeUtils.DateTimeFormat.TIME_AND_TODAY)
                binding.scheduledNotify.text = getString(R.string.ScheduledMessageSentOnAndroid, formattedDate)
            }
        }
    }

    companion object {
        const val EXTRA_REQUEST_MSG_FOCUS = "extra_request_msg_focus"
        /**
         * Adds the current user to the member count in getScreenSubtitle.
         */
        private const val MYSELF = 1
        /**
         * Request code handed to the permission checker for the read-media request.
         */
        private const val PERMISSION_REQUEST_CODE = 1001
        private const val CLASS_NAME = "ThreadMessagesFragment"
        /**
         * Prefix for the debug log lines in onLoadMore and refreshMessagesList.
         */
        val LOG_TAG = "$CLASS_NAME: "
    }
}
