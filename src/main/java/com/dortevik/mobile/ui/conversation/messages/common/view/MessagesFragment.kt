/*
 * Shows one conversation's messages in a reversed RecyclerView, either a messaging thread or a
 * chat channel, picked by whether the arguments carry a channel id. User input from the options
 * menu, taps, long presses and the contextual action bar becomes MessagesUserAction objects passed
 * to the view model's handle. The view model answers on two LiveData streams: full view states,
 * drawn by render, and one-off view effects such as dialogs, snackbars, navigation and intents,
 * handled by renderEffects. onCreate reads the arguments, initializes the view model with the
 * recipient list and installs the composer. onViewCreated builds the list and adapter before it
 * starts observing, and onStart and onStop set and clear the active thread. Message selection is
 * kept by the view model, and the fragment mirrors it through mAdapter and an ActionMode.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.MMLogHelper
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentMessagesBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.base.AbsPermissionChangedListener
import com.dortevik.mobile.ui.chat.threaddetails.ThreadDetailsActivity
import com.dortevik.mobile.ui.conversation.common.ConversationContactsSorter
import com.dortevik.mobile.ui.conversation.common.ConversationType
import com.dortevik.mobile.ui.conversation.common.ConversationsDialogs
import com.dortevik.mobile.ui.conversation.common.view.PinOptionState
import com.dortevik.mobile.ui.conversation.composer.common.view.MessageComposerFragment
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposeType
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.BaseMessagesViewModel
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.EditMessagesActionsState
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.LoadingState
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageDetailsVO
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesUserAction
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesViewEffect
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesViewModelFactory
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesViewState
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.ScheduledMessagesState
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.State
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.parseMessageDetails
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType
import com.dortevik.mobile.ui.conversation.multimedia.common.MultimediaHelper
import com.dortevik.mobile.ui.conversation.multimedia.common.toDescription
import com.dortevik.mobile.ui.conversation.multimedia.messaging.MediaViewerActivity
import com.dortevik.mobile.ui.conversation.threads.common.view.LoadingRecyclerViewAdapter
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.ScheduledThreadMessagesActivity
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.RelativeDateTimeUtils
import com.dortevik.mobile.utilities.SystemUtils
import com.dortevik.mobile.utilities.setTitleColor
import java.util.HashMap
import kotlin.collections.ArrayList

/**
 * Implements OnLoadMoreListener; onLoadMore is reached from the list's scroll listener when the
 * end of the loaded messages comes into view.
 */
class MessagesFragment : AbsMessageFragment<FragmentMessagesBinding>(FragmentMessagesBinding::inflate), LoadingRecyclerViewAdapter.OnLoadMoreListener {

    private val args: MessagesFragmentArgs by navArgs()
    /**
     * The factory reads conversationType, which reads arguments, so the view model is first
     * created lazily in initFragmentArguments during onCreate, once the arguments are set.
     */
    private val viewModel: BaseMessagesViewModel by viewModels {
        ASLog.d("${LOG_TAG} viewModels ${conversationType}")
        MessagesViewModelFactory(conversationType)
    }
    /**
     * Non-null only while the contextual selection bar is shown: set in onCreateActionMode and
     * cleared in finishActionMode. mMediaItemActionListener checks it to treat media taps as
     * selection taps.
     */
    private var mActionMode: ActionMode? = null
    private var displayName: String? = null
    /**
     * These six action-bar items are assigned only in onCreateActionMode, and renderActionMode
     * reads them only for a non-empty selection, after the action mode has been started.
     */
    private lateinit var mActionDeleteMessage: MenuItem
    private lateinit var mActionRetry: MenuItem
    private lateinit var mActionShareMessage: MenuItem
    private lateinit var mActionOverflow: MenuItem
    private lateinit var mActionDetailsMessage: MenuItem
    private lateinit var mActionCopyMessage: MenuItem
    companion object {
        /**
         * Writes the channel id, display name and shared media URIs into the caller's bundle, not
         * a copy. Because KEY_CHANNEL_ID is always set, a fragment made here resolves to
         * ConversationType.CHATS. With null sharedUris a null array is stored under "media".
         */
        fun newInstance(bundle: Bundle, channelId: String, displayName: String?, sharedUris: ArrayList<Uri>? = null): MessagesFragment {
            bundle.putString(KEY_CHANNEL_ID, channelId)
            bundle.putString(KEY_CHANNEL_DISPLAY_NAME, displayName)
            bundle.putParcelableArray("media", sharedUris?.toTypedArray())
            return MessagesFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Request code handed to the activity's permissionsChecker when media read permission is
         * asked for in checkExternalStoragePermission.
         */
        private const val PERMISSION_REQUEST_CODE = 1001
        private const val CLASS_NAME = "MessagesFragment"
        val LOG_TAG = "$CLASS_NAME: "
        private const val MYSELF: Int = 0x1

        /**
         * Argument keys; conversationType and initFragmentArguments read the first two back from
         * the arguments bundle.
         */
        const val KEY_CHANNEL_ID = "key_channel_id"
        const val KEY_CHANNEL_DISPLAY_NAME = "key_channel_display_name"
        const val EXTRA_REQUEST_MSG_FOCUS = "extra_request_msg_focus"
    }

    private lateinit var mAdapter: MessagesAdapter
    /**
     * True between a LOADING_MORE and the next NOT_LOADING state. onScrolled fires on every scroll
     * step while the end is visible, and this flag keeps those calls from sending repeated
     * LoadMoreMessages actions.
     */
    private var mLoadingMore = false
    /**
     * Filled only for MESSAGING conversations, from the navigation args, and logged once in
     * onCreate.
     */
    private var mFromNotificationType: String? = null
    /**
     * Nullable because the options menu can be built after the first state arrives;
     * renderMenuPinState does nothing until this is set.
     */
    private var menuPinUnpinThread: MenuItem? = null
    /**
     * Created in onViewCreated. Every effect that shows it arrives through observers that are
     * registered later in that same method.
     */
    private lateinit var snackbar: CustomSnackbar

    /**
     * Worked out again on each read. Arguments holding key_channel_id, even with an empty value,
     * give CHATS. Navigation arguments without that key give MESSAGING.
     */
    private val conversationType: ConversationType
        get() = if (arguments?.getString(KEY_CHANNEL_ID) != null) {
            ConversationType.CHATS
        } else {
            ConversationType.MESSAGING
        }

    /**
     * Arguments are parsed here, before any view exists, so the view model is initialized and the
     * composer transaction is committed before onViewCreated. The notification type string is
     * mapped with fromString and logged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFragmentArguments()
        mFromNotificationType?.let {
            MMLogHelper.logMMMsgNotificationSelected(IMessagingManager.MessagingNotificationType.fromString(it))
        }
    }

    /**
     * Supplies the composer container, the same view that hosts MessageComposerFragment and
     * anchors snackbars.
     */
    override fun getAlignedBottomView(): View = binding.sendMessage

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMessagesList()
        // The pull gesture is turned off; the swiper is used only to show the refreshing spinner
        // that renderLoadingState drives.
        binding.messagesSwiper.isEnabled = false
        binding.scheduledLink.setOnClickListener {
            viewModel.viewScheduledMessagesClicked()
        }
        showBackButton = true
        snackbar = CustomSnackbar(binding.root, Snackbar.LENGTH_SHORT)
        // Anchoring to the composer makes the snackbar appear above the input area instead of
        // covering it.
        snackbar.snackbar.anchorView = binding.root.findViewById(R.id.send_message)

        // Registered with viewLifecycleOwner and RESUMED, so the menu items exist only while the
        // fragment's view is resumed, and the provider goes away with the view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_messages, menu)
                // Group threads get no call option, because onCallOptionSelected works with a
                // single numberForCall.
                if (viewModel.isGroupThread()) {
                    menu.findItem(R.id.action_thread_call).isVisible = false
                }

                // The delete-thread item gets the const_1 title color and is shown only for
                // MESSAGING. This matches showDeleteThreadConfirmation, which does nothing for
                // CHATS.
                val detailsTitle = menu.findItem(R.id.action_thread_delete)
                detailsTitle.setTitleColor(context, R.color.const_1)
                detailsTitle.isVisible = conversationType == ConversationType.MESSAGING
                // Kept so that renderMenuPinState can later switch its icon, title and enabled
                // state.
                menuPinUnpinThread = menu.findItem(R.id.action_thread_pin_unpin)
            }

            // Pin, details and delete go to the view model, which answers with effects. Call is
            // handled here. Returning false for any other id leaves it to other menu handlers.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_thread_pin_unpin -> {
                        viewModel.handle(MessagesUserAction.PinUnpinThreadOptionSelected)
                        true
                    }

                    R.id.action_thread_details -> {
                        viewModel.handle(MessagesUserAction.ThreadDetailsOptionSelected)
                        true
                    }

                    R.id.action_thread_call -> {
                        onCallOptionSelected()
                        true
                    }

                    R.id.action_thread_delete -> {
                        viewModel.handle(MessagesUserAction.DeleteThreadOptionSelected)
                        true
                    }

                    else -> false
                }
            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
        // Observers start last, because render and renderEffects use mAdapter and snackbar, which
        // are set up above.
        observeViewState()
        observeViewEffects()
    }

    /**
     * Maps the conversation type to a composer type and puts MessageComposerFragment into the
     * send_message container, passing this fragment's arguments on. Using replace means a second
     * run of onCreate swaps the composer instead of stacking another one.
     */
    private fun setupComposer(threadType: ConversationType, recipients: List<String>) {
        val type = when (threadType) {
            ConversationType.MESSAGING -> MessageComposeType.MSG_DEFAULT
            ConversationType.CHATS -> MessageComposeType.CHAT
        }
        childFragmentManager.beginTransaction()
            .replace(
                R.id.send_message,
                MessageComposerFragment.newFragment(
                    composerType = type,
                    numbers = recipients,
                    args = arguments
                )
            )
            .commit()
    }

    /**
     * Lets the view model release its resources before the fragment is torn down.
     */
    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
    }

    /**
     * Runs each time the screen becomes visible, so returning to it reloads the list and marks the
     * thread active again.
     */
    override fun onStart() {
        super.onStart()
        updateThreadData()
        viewModel.logEvents(BaseMessagesViewModel.Companion.LogEvents.MessageStart)
    }

    override fun onStop() {
        // Undoes the setActiveThread call made in updateThreadData.
        viewModel.clearActiveThread()
        super.onStop()
    }

    private fun observeViewState() {
        // Each state is cast to MessagesViewState and rendered in full; tying the observer to
        // viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.viewStates().observe(viewLifecycleOwner, Observer {
            render(it as MessagesViewState)
        })
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(viewLifecycleOwner, Observer {
            renderEffects(it as MessagesViewEffect)
        })
    }

    /**
     * Public entry point: asks for a refresh sized to what is shown, then marks this thread as the
     * active one in the view model.
     */
    fun updateThreadData() {
        refreshMessagesList()
        viewModel.setActiveThread()
    }

    /**
     * The previous last item is read before updateItems so that scrollListIfNeeded can tell
     * whether a newer message arrived. markAsRead is called only when the list is non-empty.
     */
    private fun renderMessages(messages: List<MessageItemVO>) {
        val lastItem: MessageItemVO? = mAdapter.lastItem
        mAdapter.updateItems(messages)
        if (messages.any()) {
            scrollListIfNeeded(
                oldLastMessage = lastItem,
                newLastMessage = mAdapter.lastItem
            )
            viewModel.markAsRead()
        }
    }

    /**
     * The title is updated only once contacts are resolved. A chat display name from the arguments
     * wins over the name built from contacts. The remaining parts are redrawn on every state.
     */
    private fun render(viewState: MessagesViewState) {
        if (viewState.numbersToMap.isNotEmpty()) {
            updateTitle(
                displayName ?: getScreenTitle(viewState.numbersToMap),
                getScreenSubtitle(viewState.numbersToMap.keys.toList())
            )
        }
        renderMessages(viewState.messages)
        renderActionMode(viewState.selectedMessages, viewState.messagesActionsState)
        renderLoadingState(viewState.loading)
        renderMenuPinState(viewState.pinMenuState)
        renderScheduledMessagesState(viewState.scheduledState)
        renderMessageUsageWarning(viewState.messageUsageWarningVisible)
    }

    /**
     * Handles one-off effects: each effect leads to a dialog, snackbar, screen change or intent.
     * Unlisted effects fall through to the empty else.
     */
    private fun renderEffects(viewEffect: MessagesViewEffect) {
        when (viewEffect) {
            MessagesViewEffect.ShowConnectionErrorEffect -> {
                showErrorSnackbar(
                    getString(R.string.ErrorUnableToConnect),
                    binding.root.findViewById(R.id.send_message)
                )
            }

            MessagesViewEffect.ShowInsufficientStorageErrorEffect -> {
                showErrorDialog(
                    getString(R.string.MessagingUnableToSendMessageTitle),
                    getString(R.string.MessagingInboxIsFullMessage)
                )
            }

            // Both this effect and DidChanged close the screen through finish.
            MessagesViewEffect.ThreadDeletedEffect -> {
                finish()
            }

            MessagesViewEffect.ShowMonthlyMessagesLimitErrorEffect -> {
                showErrorDialog(
                    getString(R.string.MessagingUnableToSendMessageTitle),
                    getString(R.string.MonthlyLimitIsFullWarning)
                )
            }

            MessagesViewEffect.ShowDailyMessagesLimitErrorEffect -> {
                showErrorDialog(
                    getString(R.string.MessagingUnableToSendMessageTitle),
                    getString(R.string.DailyLimitIsFullWarning)
                )
            }

            is MessagesViewEffect.ShowMediaErrorEffect -> {
                // Media errors are only logged, with the error turned into readable text; the user
                // sees nothing.
                ASLog.d("$LOG_TAG ShowMediaErrorEffect ${viewEffect.error.toDescription(requireContext())}")
            }

            is MessagesViewEffect.ShowThreadPinnedUnpinnedMessageEffect -> {
                snackbar.setText(if (viewEffect.pinned) R.string.ThreadMessageThreadPinned else R.string.ThreadMessageThreadUnpinned)
                snackbar.show()
            }

            MessagesViewEffect.ShowMaximumPinnedThreadsLimitReachedEffect -> {
                showErrorSnackbar(
                    getString(R.string.MaxPinThreadsReached),
                    binding.root.findViewById(R.id.send_message)
                )
            }

            is MessagesViewEffect.ShowScheduledMessages -> {
                // Opens the scheduled-messages list for this thread, passing the remote numbers as
                // a String array extra.
                val intent = Intent(
                    activity,
                    ScheduledThreadMessagesActivity::class.java
                )
                intent.putExtra(
                    "remote_numbers",
                    viewEffect.remoteNumbers.toTypedArray()
                )
                startActivity(intent)
            }

            MessagesViewEffect.DidChanged -> {
                notifyDidsChanged()
            }

            is MessagesViewEffect.ShowRetryMessageConfirmationEffect -> {
                showRetryToSendMessagesConfirmation(viewEffect.retryMessage)
            }

            is MessagesViewEffect.ShowDeleteMessagesConfirmationEffect -> {
                showDeleteMessageConfirmation(viewEffect.messagesToDelete)
            }

            is MessagesViewEffect.ShowErrorNonRetryDialogEffect -> {
                showErrorNonRetryDialog(viewEffect.message)
            }

            is MessagesViewEffect.ShowRetryOverMonthlyLimitConfirmationEffect -> {
                showRetryOverMonthlyMessageLimitConfirmation(viewEffect.message)
            }

            MessagesViewEffect.InvalidRecipientsEffect -> {
                showInvalidNumberError()
            }

            is MessagesViewEffect.ShowThreadDetailsEffect -> {
                showDetails(viewEffect.recipients)
            }

            is MessagesViewEffect.ShowDeleteThreadConfirmation -> {
                showDeleteThreadConfirmation(viewEffect.threadId)
            }

            is MessagesViewEffect.SetDeleteThreadIdResultAndCloseScreen -> {
                setDeleteThreadIdResultAndCloseScreen(viewEffect.threadId)
            }

            is MessagesViewEffect.OpenMessagingViewer -> {
                openMessagingViewer(viewEffect.mediaId, viewEffect.mimeType)
            }

            is MessagesViewEffect.OpenNativeViewer -> {
                openNativeViewer(viewEffect.uri, viewEffect.mimeType)
            }

            is MessagesViewEffect.ShowMessageDetails -> {
                showMessageDetails(viewEffect.details)
            }

            is MessagesViewEffect.CopyMessageTextEffect -> {
                copyMessageText(viewEffect.messageText)
            }

            is MessagesViewEffect.ShareMessageTextEffect -> {
                shareMessageText(viewEffect.messageText)
            }

            MessagesViewEffect.ShowMessageCouldNotBeDisplayedToastEffect -> {
                showMessageCouldNotBeDisplayedToast()
            }

            MessagesViewEffect.ShowUnsupportedActionEffect -> {
                showCommonServerErrorSnackbar()
            }

            else -> {}
        }
    }

    /**
     * LOADING_MORE sets the guard flag and shows the adapter's progress row. NOT_LOADING clears
     * the flag, stops the spinner and hides the row. REFRESHING only starts the spinner and leaves
     * mLoadingMore as it is.
     */
    private fun renderLoadingState(loadingState: LoadingState) {
        when (loadingState) {
            LoadingState.LOADING_MORE -> {
                mLoadingMore = true
                mAdapter.showProgressView()
            }

            LoadingState.NOT_LOADING -> {
                mLoadingMore = false
                setRefreshingAnimation(false)
                mAdapter.hideProgressView()
            }

            LoadingState.REFRESHING -> {
                setRefreshingAnimation(true)
            }

            else -> {}
        }
    }

    /**
     * Returns early while the menu is not yet created. UNAVAILABLE only disables the item and
     * keeps its previous icon and title.
     */
    private fun renderMenuPinState(pinState: PinOptionState) {
        val menuItem = menuPinUnpinThread ?: return
        when (pinState) {
            PinOptionState.UNAVAILABLE -> {
                menuItem.setEnabled(false)
            }

            PinOptionState.PIN -> {
                menuItem.setEnabled(true)
                menuItem.setIcon(R.drawable.pin_icon)
                menuItem.setTitle(R.string.Pin)
            }

            PinOptionState.UNPIN -> {
                menuItem.setEnabled(true)
                menuItem.setIcon(R.drawable.unpin_icon)
                menuItem.setTitle(R.string.Unpin)
            }

            else -> {}
        }
    }

    private fun renderMessageUsageWarning(messageUsageWarningVisible: Boolean) {
        binding.messageUsageWarning.visibility = if (messageUsageWarningVisible) View.VISIBLE else View.GONE
    }

    private fun notifyDidsChanged() {
        finish()
    }

    /**
     * MESSAGING pops the navigation back stack down to messagesFragment without removing that
     * destination. CHATS finishes the hosting activity.
     */
    private fun finish() {
        when (conversationType) {
            ConversationType.MESSAGING -> {
                findNavController().popBackStack(R.id.messagesFragment, false)
            }

            ConversationType.CHATS -> activity?.finish()
        }
    }

    /**
     * Passes mAdapter.firstItem as the anchor, the same item that refreshMessagesList sends as
     * oldestMessage. An empty adapter sends nothing.
     */
    override fun onLoadMore() {
        if (mLoadingMore) {
            ASLog.d("${LOG_TAG} onLoadMore: loading is in progress, return")
            return
        }
        mAdapter.firstItem?.let {
            viewModel.handle(MessagesUserAction.LoadMoreMessages(it))
        }
    }

    /**
     * Scrolls only when a newer message has arrived. For example, an old last message at createdTs
     * 1000 and a new one at 1500 scrolls. Equal timestamps do not. The first load, where the old
     * item is null, does not scroll either.
     */
    private fun scrollListIfNeeded(oldLastMessage: MessageItemVO?, newLastMessage: MessageItemVO?) {
        if (oldLastMessage != null && newLastMessage != null &&
            oldLastMessage.createdTs < newLastMessage.createdTs
        ) {
            scrollListToNewMessage()
        }
    }

    private fun setupMessagesList() {
        // With reverseLayout set to true, adapter position 0 is drawn at the bottom, which is why
        // scrollListToNewMessage targets position 0.
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, true)
        binding.messagesList.layoutManager = layoutManager
        binding.messagesList.setHasFixedSize(true)
        binding.messagesList.isNestedScrollingEnabled = false
        // Touching a non-empty list hides the keyboard. Returning false lets the RecyclerView
        // still handle the touch and scroll.
        binding.messagesList.setOnTouchListener { view, _ ->
            val list = view as RecyclerView
            list.adapter?.itemCount?.let { itemCount ->
                if (itemCount > 0) {
                    SystemUtils.hideKeyboard(
                        list.windowToken,
                        list.context
                    )
                }
            }
            false
        }
        binding.messagesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list is reversed, so the last visible position is the oldest loaded message
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                    // This runs on every scroll step while the end stays visible; mLoadingMore
                    // inside onLoadMore stops duplicate requests.
                    onLoadMore()
                }
            }
        })
        // The four listeners are property initializers, so they already exist when onViewCreated
        // builds the adapter.
        mAdapter = MessagesAdapter(
            mMessageListActionListener,
            mMediaItemActionListener,
            mMessageListLongClickListener,
            mMediaItemBoundListener
        )
        binding.messagesList.adapter = mAdapter
    }

    /**
     * MESSAGING takes the recipient numbers and notification type from the navigation args. CHATS
     * uses a one-element list holding the channel id, with an empty string if it is absent. The
     * view model must be initialized before the composer is created with the same numbers.
     */
    private fun initFragmentArguments() {
        val numbers: List<String> = when (conversationType) {
            ConversationType.MESSAGING -> {
                mFromNotificationType = args.notificationType
                args.remoteNumbers.toList()
            }
            ConversationType.CHATS -> {
                displayName = arguments?.getString(KEY_CHANNEL_DISPLAY_NAME)
                val channelId = arguments?.getString(KEY_CHANNEL_ID).orEmpty()
                listOf(channelId)
            }
        }
        viewModel.initViewModel(numbers)
        setupComposer(conversationType, numbers)
    }

    /**
     * Sends the anchor message and the number of shown messages, so the view model can reload the
     * same window.
     */
    private fun refreshMessagesList() {
        viewModel.handle(
            MessagesUserAction.RefreshMessages(
                oldestMessage = getFirstMessage(),
                messagesCount = getDisplayedMessagesCount()
            )
        )
    }

    /**
     * updateThreadData is public and may run before onViewCreated, so the adapter may not be
     * initialized yet; null is used as the anchor then.
     */
    private fun getFirstMessage(): MessageItemVO? {
        return if (this::mAdapter.isInitialized) {
            mAdapter.firstItem
        } else {
            null
        }
    }

    /**
     * Returns 0 before the adapter exists. onlyItemsCount is the value sent as messagesCount.
     */
    private fun getDisplayedMessagesCount(): Int {
        return if (this::mAdapter.isInitialized) {
            mAdapter.onlyItemsCount
        } else {
            0
        }
    }

    private fun setRefreshingAnimation(isRefreshing: Boolean) {
        binding.messagesSwiper.isRefreshing = isRefreshing
    }

    /**
     * Does nothing when the view model has no number for a call. Otherwise the number is formatted
     * with a country code and a plus before dialing.
     */
    private fun onCallOptionSelected() {
        viewModel.logEvents(BaseMessagesViewModel.Companion.LogEvents.OnCallOptionSelected)
        viewModel.numberForCall?.let {
            CallHelper.getInstance().makeCall(
                activity as AppCompatActivity?,
                PhoneNumberFormatter.getNumberInFormat(
                    it,
                    AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS
                )
            )
        }
    }

    /**
     * Only MESSAGING threads get a confirmation dialog; confirming sends DeleteThreadConfirmed.
     * CHATS does nothing.
     */
    private fun showDeleteThreadConfirmation(threadId: String) {
        when (conversationType) {
            ConversationType.MESSAGING -> {
                ConversationsDialogs.showDeleteConversationsConfirmation(
                    context = requireActivity(),
                    threadsIdsToDelete = listOf(threadId),
                    confirmListener = {
                        viewModel.handle(MessagesUserAction.DeleteThreadConfirmed)
                    }
                )
            }

            ConversationType.CHATS -> {}
        }
    }

    /**
     * Publishes the deleted thread id under "thread_message_request_key" for the previous screen
     * to read, then navigates up.
     */
    private fun setDeleteThreadIdResultAndCloseScreen(threadId: String) {
        setFragmentResult(
            "thread_message_request_key",
            bundleOf("thread_message_identifier_for_delete_key" to threadId)
        )
        findNavController().navigateUp()
    }

    private fun showDetails(recipients: List<String>) {
        when (conversationType) {
            ConversationType.MESSAGING -> onMessagingDetails(recipients)
            ConversationType.CHATS -> onChatDetails(recipients)
        }
    }

    /**
     * Chat details use the first recipient as the channel id; first() throws on an empty list.
     */
    private fun onChatDetails(recipients: List<String>) {
        val intent = Intent(activity, ThreadDetailsActivity::class.java)
        intent.putExtra("channel_id", recipients.first())
        startActivity(intent)
    }

    /**
     * Messaging details navigate within the nav graph and carry all recipient numbers.
     */
    private fun onMessagingDetails(recipients: List<String>) {
        findNavController().navigate(
            MessagesFragmentDirections.actionToThreadDetailsFragment(
                remoteNumbers = recipients.toTypedArray()
            )
        )
    }

    /**
     * For a non-empty selection, action mode is started only once: when mActionMode is null and
     * the adapter is not yet selectable. The selection and the count title are then updated on
     * every render. Each action item is shown only if the state is Actions and its flag is true.
     * An empty selection clears the adapter and ends action mode.
     */
    private fun renderActionMode(
        selectedMessages: List<MessageItemVO>,
        actionsState: EditMessagesActionsState
    ) {
        if (selectedMessages.isNotEmpty()) {
            if (mActionMode == null) {
                if (!mAdapter.isSelectable) {
                    mAdapter.isSelectable = true
                    requireActivity().startActionMode(mActionModeCallback)
                }
            }
            mAdapter.setSelectedItems(selectedMessages)
            mActionMode?.title = selectedMessages.count().toString()

            mActionCopyMessage.isVisible = actionsState.isActionAvailable {
                it.copy
            }
            mActionDetailsMessage.isVisible = actionsState.isActionAvailable {
                it.details
            }
            mActionOverflow.isVisible = actionsState.isActionAvailable {
                it.overflow
            }
            mActionShareMessage.isVisible = actionsState.isActionAvailable {
                it.share
            }
            mActionRetry.isVisible = actionsState.isActionAvailable {
                it.retry
            }
            mActionDeleteMessage.isVisible = actionsState.isActionAvailable {
                it.delete
            }
        } else {
            mAdapter.setSelectedItems(emptyList())
            mAdapter.isSelectable = false
            finishActionMode()
        }
    }

    /**
     * Any state other than Actions makes every option unavailable, so all action items are hidden.
     */
    private fun EditMessagesActionsState.isActionAvailable(option: (EditMessagesActionsState.Actions) -> Boolean): Boolean {
        return if (this is EditMessagesActionsState.Actions) {
            option(this)
        } else {
            false
        }
    }

    /**
     * ActionMode.finish makes the framework call onDestroyActionMode, which sends
     * FinishSelectionMode to the view model.
     */
    private fun finishActionMode() {
        mActionMode?.let {
            it.finish()
            mActionMode = null
        }
    }

    /**
     * Acts only on messages in ERROR_NON_RETRY state. The logged title comes from a US-locale
     * string, while the dialog shows the localized one with the message's reason text.
     */
    private fun showErrorNonRetryDialog(message: MessageItemVO) {
        activity?.let {
            if (State.ERROR_NON_RETRY == message.state) {
                val title = com.dortevik.android.asl.utils.SystemUtils.getStringUsLocale(
                    it.applicationContext,
                    R.string.ThreadMessageNonRetryErrorMsg
                )
                viewModel.logEvents(
                    BaseMessagesViewModel.Companion.LogEvents.ErrorDialog(
                        title,
                        message.reasonText
                    )
                )
                ConversationsDialogs.showDialog(
                    context = requireActivity(),
                    title = getString(R.string.ThreadMessageNonRetryErrorMsg),
                    message = message.reasonText,
                    positiveBtnResId = R.string.Ok
                )
            }
        }
    }

    /**
     * Confirming resends the message past the monthly limit. There is no cancel listener, so
     * cancelling leaves the selection as it is.
     */
    private fun showRetryOverMonthlyMessageLimitConfirmation(message: MessageItemVO) {
        ConversationsDialogs.showConfirmationDialog(
            context = requireActivity(),
            title = getString(R.string.ThreadActionRetryMessage),
            message = null,
            confirmBtnResId = R.string.Ok,
            cancelBtnResId = R.string.Cancel,
            confirmListener = {
                viewModel.handle(MessagesUserAction.SendOverMonthlyMessageLimit(message))
            }
        )
    }

    /**
     * Confirming deletes the given messages. Cancelling ends selection mode, which hides the
     * action bar through renderActionMode.
     */
    private fun showDeleteMessageConfirmation(messagesToDelete: List<MessageItemVO>) {
        ConversationsDialogs.showDeleteMessagesConfirmation(
            context = requireActivity(),
            messagesIdsToDelete = messagesToDelete.map { it.msgId },
            confirmListener = {
                viewModel.handle(MessagesUserAction.DeleteMessagesConfirmed(messagesToDelete))
            },
            cancelListener = {
                viewModel.handle(MessagesUserAction.FinishSelectionMode)
            }
        )
    }

    /**
     * Puts plain text on the system clipboard, labelled with the Copy string, then confirms with a
     * snackbar.
     */
    private fun copyMessageText(messageText: String) {
        val clipboardManager =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(getString(R.string.Copy), messageText)
        clipboardManager.setPrimaryClip(clip)
        snackbar.setText(R.string.NotifyCoppiedToClipboard)
        snackbar.show()
    }

    /**
     * Sends the text through an ACTION_SEND chooser with the text/plain type.
     */
    private fun shareMessageText(messageText: String) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, messageText)
            type = "text/plain"
        }
        startActivity(Intent.createChooser(shareIntent, resources.getText(R.string.Share)))
    }

    private fun showMessageCouldNotBeDisplayedToast() {
        snackbar.setText(getString(R.string.MediaMessagesNotSupported))
        snackbar.show()
    }

    /**
     * A tap toggles selection through the view model; returning true marks the event as consumed.
     */
    private val mMessageListActionListener = { position: Int ->
        viewModel.handle(MessagesUserAction.MessageSelected(position))
        true
    }

    /**
     * During selection a media tap acts like a message tap. Otherwise the media is opened only
     * once read-media permission is allowed.
     */
    private val mMediaItemActionListener = { position: Int ->
        if (mActionMode != null) {
            mMessageListActionListener(position)
        } else {
            requireActivity().let { fragmentActivity ->
                checkExternalStoragePermission(
                    object : AbsPermissionChangedListener(fragmentActivity) {
                        override fun permissionAllowed() {
                            onMediaClicked(position)
                        }
                    }
                )
            }
            true
        }
    }

    /**
     * Ignores positions the adapter has no item for.
     */
    fun onMediaClicked(position: Int) {
        mAdapter.getItem(position)?.let {
            viewModel.handle(MessagesUserAction.OpenFullMedia(it))
        }
    }

    /**
     * A result of 0 from checkSelfPermission means the permission is already held, and the
     * listener is called at once. Any other result leaves the listener with the permissions
     * checker together with PERMISSION_REQUEST_CODE.
     */
    private fun checkExternalStoragePermission(listener: AbsPermissionChangedListener) {
        if ((activity as BaseActivity).permissionsChecker.checkSelfPermission(
                PermissionsChecker.getReadMediaPermissions(),
                PERMISSION_REQUEST_CODE,
                listener
            ) == 0
        ) {
            listener.permissionAllowed()
        }
    }

    /**
     * A long press starts selection mode at that position; the action bar appears when the next
     * state has a non-empty selection.
     */
    private val mMessageListLongClickListener = { position: Int ->
        viewModel.handle(MessagesUserAction.SelectionModeStarted(position))
        true
    }

    /**
     * Confirming resends the message. Cancelling ends selection mode, like the delete dialog does.
     */
    private fun showRetryToSendMessagesConfirmation(messageToRetry: MessageItemVO) {
        ConversationsDialogs.showConfirmationDialog(
            context = requireActivity(),
            title = getString(R.string.SendAgain),
            message = getString(R.string.DoYouWantToSendAgain),
            confirmBtnResId = R.string.Ok,
            cancelBtnResId = R.string.Cancel,
            confirmListener = {
                viewModel.handle(MessagesUserAction.RetryMessageConfirmed(messageToRetry))
            },
            cancelListener = {
                viewModel.handle(MessagesUserAction.FinishSelectionMode)
            }
        )
    }

    /**
     * Each bound media message asks the view model for its thumbnail by media id; messages without
     * media data are skipped.
     */
    private val mMediaItemBoundListener: (MessageItemVO) -> Unit = { message ->
        message.mediaData?.id?.let { id ->
            viewModel.requestThumbnail(id)
        }
    }

    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            // Storing the mode here is what makes mActionMode non-null for the title update and
            // for media-tap routing.
            mActionMode = actionMode
            val inflater = requireActivity().menuInflater
            inflater.inflate(R.menu.menu_messages_action_mode, menu)
            mActionCopyMessage = menu.findItem(R.id.action_copy_message)
            mActionDetailsMessage = menu.findItem(R.id.action_details_message)
            mActionOverflow = menu.findItem(R.id.action_overflow)
            mActionShareMessage = menu.findItem(R.id.action_share_message)
            mActionRetry = menu.findItem(R.id.action_retry_message)
            mActionDeleteMessage = menu.findItem(R.id.action_delete_message)
            return true
        }

        // Keeps the adapter selectable; returning false means the menu was not changed.
        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            mAdapter.isSelectable = true
            return false
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_share_message ->
                    viewModel.handle(MessagesUserAction.ShareMessageActionSelected)

                R.id.action_retry_message ->
                    viewModel.handle(MessagesUserAction.RetryMessageActionSelected)

                R.id.action_details_message ->
                    viewModel.handle(MessagesUserAction.MessageDetailsActionSelected)

                R.id.action_delete_message ->
                    viewModel.handle(MessagesUserAction.DeleteMessagesActionSelected)

                R.id.action_copy_message ->
                    viewModel.handle(MessagesUserAction.CopyMessageActionSelected)

                else -> {}
            }

            // Every click counts as handled, including unknown ids. The view model answers with
            // effects or states.
            return true
        }

        // Runs whenever the bar closes, whether from back, the close button or finishActionMode,
        // so the view model's selection is always cleared.
        override fun onDestroyActionMode(actionMode: ActionMode) {
            viewModel.handle(MessagesUserAction.FinishSelectionMode)
        }
    }

    private fun showInvalidNumberError() {
        showErrorSnackbar(
            getString(R.string.InvalidDestinationNumberMsg),
            binding.root.findViewById(R.id.send_message)
        )
    }

    /**
     * The title is only logged with the message. The user sees the message as a snackbar above the
     * composer, not as a dialog.
     */
    private fun showErrorDialog(title: String, message: String) {
        viewModel.logEvents(
            BaseMessagesViewModel.Companion.LogEvents.ErrorDialog(
                title,
                message
            )
        )
        showErrorSnackbar(message, binding.root.findViewById(R.id.send_message))
    }

    /**
     * Sorts the contacts first so the thread name is built in a stable order.
     */
    private fun getScreenTitle(numbersToMap: HashMap<String, Contact>): String {
        val sortedMap = ConversationContactsSorter.sort(requireContext(), numbersToMap)
        return MessagingHelperV2.createThreadName(
            requireContext(),
            sortedMap
        )
    }

    /**
     * For more than one number the count is one more than the listed numbers, so ["a","b"] gives 3
     * members. A single number is shown fully formatted. An empty list gives null.
     */
    private fun getScreenSubtitle(numbers: List<String>): String? {
        return when {
            numbers.size > 1 -> {
                val memberCount = numbers.size + 1
                resources.getQuantityString(
                    R.plurals.messaging_some_members,
                    memberCount,
                    memberCount
                )
            }

            else -> {
                numbers.firstOrNull()?.let {
                    PhoneNumberFormatter.getFullFormattedNumber(it, false)
                }
            }
        }
    }

    /**
     * The speed is 100/densityDpi milliseconds per pixel, for example 0.25 ms at 400 dpi, so the
     * scroll takes the same physical time on every screen. Position 0 is the bottom of the
     * reversed list.
     */
    private fun scrollListToNewMessage() {
        val smoothScroller = object : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 100f / displayMetrics.densityDpi
            }
        }
        smoothScroller.targetPosition = 0
        binding.messagesList.layoutManager?.startSmoothScroll(smoothScroller)
    }

    private fun updateTitle(screenTitle: String?, screenSubtitle: String?) {
        setTitle(screenTitle, screenSubtitle)
    }

    /**
     * MultimediaHelper returns a string resource id on failure and 0 on success; only a non-zero
     * id is shown.
     */
    private fun openNativeViewer(uri: Uri, mimeType: String) {
        ASLog.d("$LOG_TAG openNativeViewer $uri $mimeType")
        val errorSnackbarMessage = MultimediaHelper.startExternalMediaViewerApp(
            uri,
            mimeType,
            requireContext()
        )

        if (errorSnackbarMessage != 0) {
            snackbar.setText(errorSnackbarMessage)
            snackbar.show()
        }
    }

    /**
     * Opens the in-app viewer with the screen title; the media type is mapped from the MIME type.
     */
    private fun openMessagingViewer(mediaId: String, mimeType: String) {
        ASLog.d("$LOG_TAG openMessagingViewer $mediaId $mimeType")
        startActivity(
            MediaViewerActivity.newIntent(
                requireContext(),
                mediaId,
                getTitle(),
                true,
                MediaItemType.getMediaItemType(mimeType)
            )
        )
    }

    /**
     * NotInitialized and NotAvailable hide the banner. Info shows it only when count > 0 and
     * isVisible is true. A count above 1 shows the count, for example 3 scheduled messages. A
     * count of exactly 1 shows that message's send time. Any other state leaves the banner
     * unchanged.
     */
    private fun renderScheduledMessagesState(scheduledMessagesState: ScheduledMessagesState) {
        val binding = binding
        val isScheduledFeatureUnavailable = scheduledMessagesState == ScheduledMessagesState.ScheduledMessagesNotInitialized
                || scheduledMessagesState == ScheduledMessagesState.ScheduledMessagesNotAvailable

        if (isScheduledFeatureUnavailable) {
            binding.scheduledNotificationView.visibility = View.GONE
        } else if (scheduledMessagesState is ScheduledMessagesState.ScheduledMessagesInfo) {
            val shouldShowScheduledNotification =
                (scheduledMessagesState.count > 0 && scheduledMessagesState.isVisible)

            binding.scheduledNotificationView.visibility =
                if (shouldShowScheduledNotification) View.VISIBLE else View.GONE

            if (shouldShowScheduledNotification) {
                if (scheduledMessagesState.count > 1) {
                    binding.scheduledNotify.text =
                        getString(R.string.NScheduledMessagesAndroid, scheduledMessagesState.count)
                } else {
                    val time = RelativeDateTimeUtils.formatDateTime(
                        requireContext(),
                        scheduledMessagesState.time,
                        RelativeDateTimeUtils.DateTimeFormat.TIME_AND_TODAY
                    )
                    binding.scheduledNotify.text =
                        getString(R.string.ScheduledMessageSentOnAndroid, time)
                }
            }
        }
    }

    /**
     * The details value object is turned into display text by parseMessageDetails and shown in a
     * plain dialog.
     */
    private fun showMessageDetails(details: MessageDetailsVO) {
        ConversationsDialogs.showDialog(
            context = requireActivity(),
            title = getString(R.string.MessageDetails),
            message = details.parseMessageDetails(requireContext())
        )
    }
}
