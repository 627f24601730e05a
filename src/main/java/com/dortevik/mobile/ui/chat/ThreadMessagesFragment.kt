/*
 * Displays the messages of one chat channel in a bottom-anchored list, with a child composer below
 * it, an options menu for details and pin or unpin, a multi-select action mode for message
 * actions, and opening of downloaded media in an external viewer. The channel id and flags are
 * read from the fragment arguments. The adapter is created in onActivityCreated, and the refresh
 * in onStart depends on it existing by then. Each onStart starts collectors for presence and chat
 * events, reloads the list, and marks the channel as active. Each onStop undoes that. A reload
 * fetches the channel's messages from the chat manager, converts them with the current presence
 * statuses, puts them in the adapter, scrolls if a newer message arrived, and marks the channel
 * read.
 */
package com.dortevik.mobile.ui.chat

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.dortevik.android.asl.chat.models.ChannelEventType
import com.dortevik.android.asl.chat.models.ChatMediaRemoteDomainModel
import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.chat.repository.ChatThreadsInteractor
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.MessagingErrorEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.IForegroundSubscriber
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.base.AbsPermissionChangedListener
import com.dortevik.mobile.ui.chat.multimedia.MultimediaHelper
import com.dortevik.mobile.ui.chat.multimedia.errors.AddMediaError
import com.dortevik.mobile.ui.chat.multimedia.web.IWebErrorView
import com.dortevik.mobile.ui.chat.multimedia.web.WebErrorView
import com.dortevik.mobile.ui.chat.threaddetails.ThreadDetailsActivity
import com.dortevik.mobile.ui.conversation.composer.common.view.MessageComposerFragment
import com.dortevik.mobile.ui.conversation.composer.common.viewmodel.MessageComposeType
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.setTitleColor
import com.dortevik.mobile.utilities.SystemUtils

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the load-more callback so that older pages are requested using the id of the oldest
 * loaded message as the cursor.
 */
class ThreadMessagesFragment : AbsConversationFragment(),
    LoadingRecyclerViewAdapter.OnLoadMoreListener {

    // UI methods and fields
    interface OnThreadActionListener {
        fun onMessageSent()
    }
    /**
     * The host activity must implement this, because onAttach casts the context to it without a
     * check. A host that does not implement it throws ClassCastException on attach.
     */
    interface TitleBridge {
        fun setupTitle(title: String?, subtitle: String?)
    }

    private lateinit var mMessagesList: RecyclerView
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    /**
     * Null from onDetach until the next onAttach, so updateTitle does nothing while the fragment
     * is detached.
     */
    private var mTitleBridge: TitleBridge? = null
    private var mWebErrorView: IWebErrorView? = null
    internal lateinit var snackbar: CustomSnackbar
    /**
     * Non-null only while the download progress dialog is showing, which keeps
     * showGlobalProgressBar from stacking a second dialog.
     */
    private var mProgressDialog: MaterialDialogFragment? = null
    private var mIsRequestMsgFocus: Boolean = false
    private var screenTitle: String? = null
    private var menuPinUnpinThread: MenuItem? = null

    // Thread methods and fields
    private var mChatEventSubscriberJob: Job? = null
    /**
     * Both collector jobs are started in onStart and cancelled in onStop, so flow events are only
     * handled while the screen is started.
     */
    private var mUserPresenceJob: Job? = null

    internal val chatDomainErrorHandler = DomainErrorHandlerCommon(this)
    /**
     * Looked up by key from the service manager and cast on construction. A manager that is not an
     * IChatManager makes fragment creation throw.
     */
    internal val chatManager = ServiceManager.getInstance()
        .getManagerV2("mattermost_chat") as IChatManager

    internal val userPresenceInteractor = UserPresenceInteractor()
    internal val threadInteractor = ChatThreadsInteractor()

    /**
     * Assigned only in onCreateOptionsMenu, so it must not be read before the menu exists.
     */
    private lateinit var mOptionDetails: MenuItem

    /**
     * Assigned in onActivityCreated. Reading it earlier, for example from a refresh, throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mAdapter: MessagesAdapter
    /**
     * Whether this is null is what the click listeners test to choose between toggling selection
     * and normal click handling.
     */
    internal var mActionMode: ActionMode? = null
    /**
     * These action-mode items stay null until set, and changeItemState shows or hides each one
     * that is present after every selection change.
     */
    internal var mActionDelete: MenuItem? = null
    internal var mActionCopyMessage: MenuItem? = null
    internal var mActionDetailsMessage: MenuItem? = null
    internal var mActionShareMessage: MenuItem? = null
    internal var mActionRetry: MenuItem? = null
    /**
     * Set to true before an older page is requested, so repeated scroll triggers are dropped while
     * a page is in flight.
     */
    internal var mLoadingMore = false

    // Thread arguments
    private var mChannelId: String? = null
    /**
     * Passed to the adapter when it is created, so it must be read from the arguments before
     * onActivityCreated.
     */
    private var mIsDirectChannel: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An unchecked cast, so a host that does not implement TitleBridge fails here.
        mTitleBridge = context as TitleBridge
    }

    override fun onDetach() {
        mTitleBridge = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setForegroundSubscriber(ForegroundSubscriber())
        val eventBus = ServiceManager.getInstance().eventBus
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate harmless. onDestroy unregisters it.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_chat_messages, container, false)

        mMessagesList = view.findViewById(R.id.messages_list)

        mRefreshLayout = view.findViewById(R.id.messages_swiper)
        // Pull-to-refresh is disabled; the layout is only used to show the spinner through
        // setRefreshingAnimation.
        mRefreshLayout.isEnabled = false

        // Anchors the snackbar to the composer container so that messages appear above the input
        // area rather than covering it.
        snackbar = CustomSnackbar(view, Snackbar.LENGTH_SHORT).apply {
            snackbar.anchorView = view.findViewById(R.id.send_message)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The composer is only added when a channel id is known. Using replace means a recreated
        // view does not stack a second composer in the container.
        mChannelId?.let {
            val messageComposerFragment = MessageComposerFragment.newFragment(
                MessageComposeType.CHAT,
                listOf(it),
                arguments,
            )

            childFragmentManager.beginTransaction().replace(R.id.send_message, messageComposerFragment).commit()
        }

        // Must run after the view exists, because it uses viewLifecycleOwner.
        collectPinUnpinResult()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activity = activity
        setupMessagesList(activity)
        mWebErrorView = WebErrorView(activity)
        // The adapter needs mIsDirectChannel and both listeners, so it is built here, after the
        // arguments have been read and the listeners initialised.
        mAdapter = MessagesAdapter(context, this, mIsDirectChannel, mMessageListActionListener, mMediaItemActionListener)
        mAdapter.attachToParentView(mMessagesList)
    }

    override fun onDestroy() {
        super.onDestroy()
        val eventBus = ServiceManager.getInstance().eventBus
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }
        // Releases the web error view together with the event bus registration, once per fragment
        // instance.
        mWebErrorView?.destroy()
    }

    /**
     * A deleted channel closes the host activity, and updated posts trigger a full reload. Any
     * other event type is ignored.
     */
    internal fun processChannelEventType(eventType: ChannelEventType) {
        if (eventType is ChannelEventType.ChannelDeleted) {
            activity?.finish()
        } else if (eventType is ChannelEventType.PostsUpdated) {
            refreshMessagesList()
        }
    }

    override fun onStart() {
        super.onStart()
        // Hides the shared player container while this screen is visible; onStop shows it again.
        PlayerController.setPlayerContainerVisibility(this, false)

        mUserPresenceJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The collector receives the fragment so that presence changes can be applied to the
            // list.
            userPresenceInteractor.userPresenceStatus.collect(UserPresenceCollector(this@ThreadMessagesFragment))
        }

        mChatEventSubscriberJob = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            chatManager.eventFlow.collect(ChatEventCollector(this@ThreadMessagesFragment))
        }

        // Reloads the list and the title on every start, so messages that arrived while the screen
        // was stopped appear.
        updateData()
        // Marking the channel active tells the notification controller which channel is on screen.
        setActiveThread()

        (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
            .logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_MSG_MSG_LIST)
    }

    override fun onStop() {
        // The active channel is cleared first, so notifications for this channel resume once the
        // screen stops.
        clearActiveThread()
        mChatEventSubscriberJob?.cancel()
        mUserPresenceJob?.cancel()
        PlayerController.setPlayerContainerVisibility(this, true)
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_chat_messages, menu)
        // The call action is always hidden here, so onCallOptionSelected can only be reached if
        // another path shows the item.
        menu.findItem(R.id.action_thread_call).isVisible = false
        menuPinUnpinThread = menu.findItem(R.id.action_thread_pin_unpin)
        mOptionDetails = menu.findItem(R.id.action_thread_details).apply {
            title = getString(R.string.ThreadActionContactDetails)
        }
        // The pin state is read with a suspend call, so the icon and title are filled in
        // asynchronously after the menu is inflated.
        viewLifecycleOwner.lifecycleScope.launch { renderMenuPinState() }
    }

    /**
     * Shows the reverse of the current state. A pinned channel gets the unpin icon and title, and
     * an unpinned one gets pin. It returns quietly if the channel id or the menu item is missing.
     */
    internal suspend fun renderMenuPinState() {
        val channelId = mChannelId ?: return
        val item = menuPinUnpinThread ?: return
        val isPinned = chatManager.isPinned(channelId)
        if (isPinned) {
            item.apply {
                setIcon(R.drawable.unpin_icon)
                setTitle(R.string.Unpin)
            }
        } else {
            item.apply {
                setIcon(R.drawable.pin_icon)
                setTitle(R.string.Pin)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the item as consumed, and unknown ids fall through to the
        // superclass.
        return when (item.itemId) {
            R.id.action_thread_call -> {
                onCallOptionSelected()
                true
            }
            R.id.action_thread_details -> {
                onDetailsOptionSelected()
                true
            }
            R.id.action_thread_pin_unpin -> {
                onPinUnpinOptionSelected()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reads the current pin state and asks the interactor for the opposite operation, tagged with
     * the shared request id. The outcome arrives through the observer started in
     * collectPinUnpinResult.
     */
    private fun onPinUnpinOptionSelected() {
        val channelId = mChannelId ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val isPinned = chatManager.isPinned(channelId)
            if (isPinned) {
                threadInteractor.unpinThreads(listOf(channelId), PIN_UNPIN_THREADS_REQUEST_ID)
            } else {
                threadInteractor.pinThreads(listOf(channelId), PIN_UNPIN_THREADS_REQUEST_ID)
            }
        }
    }

    /**
     * Chooses the pinned or unpinned text from the resulting state and shows it in the snackbar
     * anchored above the composer.
     */
    internal fun showPinUnpinSnackBar(isPinned: Boolean) {
        val title = if (isPinned) {
            R.string.ThreadMessageThreadPinned
        } else {
            R.string.ThreadMessageThreadUnpinned
        }
        snackbar.setText(title)
        snackbar.show()
    }

    /**
     * An empty id never matches, so results for a blank channel are ignored. It is used to drop
     * async results for a channel this screen no longer shows.
     */
    internal fun isCurrentChannel(channelId: String): Boolean {
        return channelId.isNotEmpty() && channelId == mChannelId
    }

    private fun collectPinUnpinResult() {
        viewLifecycleOwner.lifecycleScope.launch {
            // observe is restarted each time the view reaches STARTED and cancelled when it drops
            // below, so results are not applied to a stopped view.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                PinUnpinResultObserver(this@ThreadMessagesFragment).observe()
            }
        }
    }

    private val mMessageListActionListener = object : AbsMessagingAdapter.ListActionListener {
        // While the action mode is active, a tap only toggles selection. Otherwise a failed
        // message is offered a retry, and anything else goes to the error-dialog path.
        override fun onItemClick(position: Int) {
            val selectedMessage = mAdapter.getItem(position)
            if (mActionMode != null) {
                changeItemState(selectedMessage)
                return
            }
            if (needRetryToSendMessage(selectedMessage)) {
                val failedMessageList = ArrayList<ChatMessageVO?>()
                failedMessageList.add(selectedMessage)
                retryToSendMessages(failedMessageList, null, R.string.ThreadActionRetryMessage)
            } else {
                showErrorDialogIfNeeded(selectedMessage)
            }
        }

        // The first long press makes the adapter selectable and starts the action mode. Every long
        // press then toggles the pressed item.
        override fun onItemLongClick(position: Int) {
            if (mActionMode == null) {
                if (!mAdapter.isSelectable) {
                    mAdapter.setSelectable(true)
                    activity?.startActionMode(mActionModeCallback)
                }
            }
            changeItemState(mAdapter.getItem(position))
        }

        // Refreshes the action-mode items after a selection change. For example, with one text
        // message selected, copy, share and details are shown and the title is "1". With two
        // selected, copy, share and details are hidden and the title is "2".
        private fun changeItemState(message: ChatMessageVO?) {
            message ?: return
            val actionMode = mActionMode ?: return
            val adapter = mAdapter
            adapter.changeItemState(message)
            if (adapter.isSelectable) {
                val selectedItemSize = adapter.selectedItemsSize
                val selectOneItem = selectedItemSize == 1
                var showCopy = false
                if (selectOneItem) {
                    val item = adapter.selectedItems[0]
                    // Copy and share need exactly one selected item with non-empty text, so a
                    // media-only message hides them.
                    showCopy = item != null && !TextUtils.isEmpty(item.text)
                }
                if (mActionCopyMessage != null) {
                    mActionCopyMessage!!.setVisible(showCopy)
                    mActionCopyMessage!!.setTitleColor(context, R.color.text_primary)
                }
                if (mActionDetailsMessage != null) {
                    mActionDetailsMessage!!.setVisible(selectOneItem)
                    mActionDetailsMessage!!.setTitleColor(context, R.color.text_primary)
                }
                if (mActionShareMessage != null) {
                    mActionShareMessage!!.setVisible(showCopy)
                    mActionShareMessage!!.setTitleColor(context, R.color.text_primary)
                }
                if (mActionRetry != null) {
                    var showRetry = false
                    if (selectOneItem) {
                        val item = adapter.selectedItems[0]
                        showRetry = needRetryToSendMessage(item)
                    }
                    mActionRetry!!.setVisible(showRetry)
                    mActionRetry!!.setTitleColor(context, R.color.text_primary)
                }
                actionMode.title = selectedItemSize.toString()
                mActionDelete?.apply {
                    // Delete is offered only when every selected message is outgoing. One incoming
                    // message in the selection hides it.
                    isVisible = hasOnlyOutgoingSelectedMessages(adapter.selectedItems)
                }
            } else {
                // Once the adapter reports it is no longer selectable, the action mode is closed.
                actionMode.finish()
            }
        }

        private fun showErrorDialogIfNeeded(message: ChatMessageVO) {
        }

        // all returns true for an empty list, so an empty selection counts as only outgoing.
        private fun hasOnlyOutgoingSelectedMessages(messages: ArrayList<ChatMessageVO>): Boolean {
            return messages.all { message ->
                !MessagingHelperV2.isIncoming(message)
            }
        }

        private fun needRetryToSendMessage(message: ChatMessageVO): Boolean {
            return false
        }
    }

    /**
     * In action mode, a media tap is handled like a row tap and toggles selection. Otherwise the
     * read-media permission is checked first, and the permission listener opens the media at that
     * position.
     */
    private val mMediaItemActionListener = MessagesAdapter.MediaItemActionListener { position ->
            if (mActionMode != null) {
                mMessageListActionListener.onItemClick(position)
                return@MediaItemActionListener
            }
            checkExternalStoragePermission(MediaItemPermissionListener(this@ThreadMessagesFragment, position, requireActivity()))
        }

    private val mActionModeCallback = ThreadMessagesActionModeCallback(this)

    /**
     * Drops the request if a page is already loading or the channel id is blank.
     */
    override fun onLoadMore() {
        if (mLoadingMore) {
            ASLog.d(LOG_TAG + "onLoadMore: loading is in progress, return")
            return
        }
        val channelId = mChannelId
        if (channelId.isNullOrEmpty()) {
            ASLog.d(LOG_TAG + "onLoadMore: current number is invalid.")
            return
        }
        // With an empty adapter there is no cursor, so no page is requested and mLoadingMore stays
        // false.
        val messageId = getOldestMessageId() ?: return
        mLoadingMore = true
        // The progress row is shown before the request so the user sees the page loading.
        mAdapter.showProgressView()
        viewLifecycleOwner.lifecycleScope.launch {
            // The page is requested once per call.
            loadMoreMessages(channelId, messageId)
        }
    }

    private fun setActiveThread() {
        ChatNotificationController.getInstance().setActiveChannel(mChannelId)
    }

    private fun clearActiveThread() {
        ChatNotificationController.getInstance().clearActiveChannel(mChannelId)
    }

    /**
     * Scrolls only when the newest item is newer than before. For example, an old createdAt of 100
     * and a new one of 105 scroll to the newest message, while equal values do not. A null item on
     * either side skips the scroll.
     */
    private fun scrollListIfNeeded(oldLastMessage: ChatMessageVO?, newLastMessage: ChatMessageVO?) {
        oldLastMessage ?: return
        newLastMessage ?: return
        if (oldLastMessage.createdAt < newLastMessage.createdAt) {
            scrollListToNewMessage(true)
        }
    }

    private fun setupMessagesList(context: Context?) {
        // reverseLayout true anchors position 0 at the bottom, which is why scrollListToNewMessage
        // targets position 0.
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        mMessagesList.apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            // Touching a non-empty list hides the keyboard. Returning false lets the RecyclerView
            // still handle the touch for scrolling and clicks.
            setOnTouchListener { v: View, _ ->
                val adapter = (v as RecyclerView).adapter
                if (adapter != null && adapter.itemCount > 0) {
                    SystemUtils.hideKeyboard(v.windowToken, v.context)
                }
                false
            }
        }
    }

    /**
     * Missing arguments leave the channel id null, which makes refreshMessagesList, onLoadMore and
     * the composer setup skip their work.
     */
    override fun initFragmentArguments() {
        val arguments = arguments ?: return
        mChannelId = arguments.getString(EXTRA_CHANNEL_ID)
        ASLog.d("ThreadMessagesFragment: Channel ID is $mChannelId")
        // The display name becomes the screen title through updateTitle, and it defaults to null.
        screenTitle = arguments.getString(EXTRA_CHANNEL_DISPLAY_NAME, null)
        mIsDirectChannel = arguments.getBoolean(EXTRA_IS_DIRECT_CHANNEL, false)
        mIsRequestMsgFocus = arguments.getBoolean(EXTRA_REQUEST_MSG_FOCUS, false)
    }

    override fun dispatchArgumentsToViews() {}

    /**
     * Public so that the host can force a reload of both the list and the title.
     */
    fun updateData() {
        refreshMessagesList()
        updateTitle()
    }

    // Loads the channel's messages into the list and marks the channel as read
    private fun refreshMessagesList() {
        // A blank id stops here before the spinner starts, so the spinner never stays on for an
        // invalid channel.
        val channelId = mChannelId
        if (channelId.isNullOrEmpty()) {
            ASLog.d(LOG_TAG + "refreshMessagesList: current number is invalid.")
            return
        }
        setRefreshingAnimation(true)
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val domainResult = chatManager.getMessagesForChannel(channelId)
            // The fetch suspends, so the result is dropped if the fragment switched channels in
            // the meantime, before the adapter is touched.
            if (!isCurrentChannel(channelId)) {
                ASLog.d(LOG_TAG + "MessagesReceivedEvent: Ignore. Current thread is not $channelId")
                return@launchWhenStarted
            }
            if (domainResult is Result.Failure<*>) {
                setRefreshingAnimation(false)
                // On failure, the spinner stops and the error goes to the shared domain error
                // handler. The list keeps its old content.
                chatDomainErrorHandler.processDomainError(domainResult)
                return@launchWhenStarted
            }
            val domainMessages = (domainResult as Result.Success<*>).data as List<ChatMessageDomainModel>?
            setRefreshingAnimation(false)

            // A null payload leaves the list unchanged.
            domainMessages ?: return@launchWhenStarted

            // The previous last item is captured before the update so that scrollListIfNeeded can
            // compare it with the new one.
            val lastItem = mAdapter.lastItem
            mAdapter.updateItems(ChatMessageDomainModelExt.convertToVO(domainMessages, userPresenceInteractor.getStatuses()))

            // An empty result still replaces the adapter content, but it neither scrolls nor marks
            // the channel read.
            if (CollectionUtils.isNullOrEmpty(domainMessages)) return@launchWhenStarted
            scrollListIfNeeded(lastItem, mAdapter.lastItem)
            chatManager.markChannelsAsRead(listOf(channelId))
        }
    }

    /**
     * The adapter's first item is used as the cursor for the next older page, and an empty adapter
     * yields null.
     */
    private fun getOldestMessageId(): String? = mAdapter.firstItem?.id

    private fun setRefreshingAnimation(isRefreshing: Boolean) {
        mRefreshLayout.isRefreshing = isRefreshing
    }

    private fun onCallOptionSelected() {
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager)
            .logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT, CLTypes.GaAction.GA_MSG_FROM_MSG_LIST_SCREEN)
        CallHelper.getInstance().makeCall(
            activity as AppCompatActivity?,
            PhoneNumberFormatter.getNumberInFormat("",
                AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS)
        )
    }

    /**
     * Opens the channel details screen, passing only the channel id under the same extra key this
     * fragment reads.
     */
    private fun onDetailsOptionSelected() {
        val intent = Intent(activity, ThreadDetailsActivity::class.java).apply {
            putExtra(EXTRA_CHANNEL_ID, mChannelId)
        }
        startActivity(intent)
    }

    /**
     * Looks up the message at the tapped position and downloads its media by id.
     */
    internal fun onMediaClicked(position: Int) {
        val message = mAdapter.getItem(position)
        val mediaId = message.mediaId
        downloadAndShowFullMedia(mediaId)
    }

    private fun openDownloadedMediaFile(mediaData: ChatMediaRemoteDomainModel?) {
        if (mediaData == null) {
            showMediaError(AddMediaError.INVALID_FILE_DATA)
            return
        }

        val mimetype = mediaData.mimetype
        // A missing or unsupported mimetype is reported with the type in the message, and no
        // viewer is launched.
        if (mimetype.isNullOrEmpty() || !MultimediaHelper.isIncomimgMimetypeSupported(mimetype)) {
            showMediaError(AddMediaError.UNSUPPORTED_TYPE, mimetype)
            return
        }

        // The file uri is converted to a content uri in a coroutine before the external viewer is
        // started.
        viewLifecycleOwner.lifecycleScope.launch {
            val uri = chatManager.getContentUriFromFileUri(mediaData.mediaFileUri)
            openNativeViewer(uri, mimetype)
        }
    }

    /**
     * A blank media id is ignored before the progress dialog is shown, so the dialog is never left
     * open for it.
     */
    private fun downloadAndShowFullMedia(mediaId: String?) {
        if (mediaId.isNullOrEmpty()) return
        showGlobalProgressBar()
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val domainResult = chatManager.getFullMedia(mediaId)
            // The dialog is hidden before the result is inspected, so it closes on success and on
            // failure alike.
            hideGlobalProgressBar()
            when (domainResult) {
                is Result.Success -> {
                    val mediaData = domainResult.data as ChatMediaRemoteDomainModel
                    openDownloadedMediaFile(mediaData)
                }
                is Result.Failure -> {
                    // A generic invalid-file message is shown only when the domain error handler
                    // did not handle the error itself.
                    val isErrorHandled = chatDomainErrorHandler.processDomainError(domainResult.error)
                    if (!isErrorHandled) {
                        showMediaError(AddMediaError.INVALID_FILE_DATA)
                    }
                }
            }
        }
    }

    private fun checkExternalStoragePermission(listener: AbsPermissionChangedListener) {
        // Requires a BaseActivity host, and the listener must also implement OnPermissionChanged
        // because of the cast below.
        val checker = (activity as BaseActivity?)!!.permissionsChecker
        val result = checker.checkSelfPermission(PermissionsChecker.getReadMediaPermissions(),
            PERMISSION_REQUEST_CODE,
            listener as PermissionsChecker.OnPermissionChanged)
        // If permission is already granted, the listener runs at once. Otherwise the checker
        // drives the request and calls the listener back.
        if (result == PackageManager.PERMISSION_GRANTED) {
            listener.permissionAllowed()
        }
    }

    /**
     * Asks for confirmation before retrying to send the messages in messagesToRetry.
     *
     * @param messagesToRetry - list of message to send again
     * @param actionMode      - actionMode of the fragment is valid, or null
     * @param dialogMessageResId - string resource ID for the message that will appear in messaging confirmation dialog
     */
    internal fun retryToSendMessages(
        messagesToRetry: ArrayList<ChatMessageVO?>, actionMode: ActionMode?, dialogMessageResId: Int,
    ) {
        val dialogMessage = getString(dialogMessageResId)

        // Both buttons finish the given action mode if there is one, so the selection closes
        // whichever way the dialog is answered.
        MessagingHelperV2.showMessagingConfirmationDialog(activity as AppCompatActivity?,
            dialogMessage,
            object : MaterialDialogFragment.OnClickDialogListener {
                override fun onDialogNegativeClick(dialog: DialogFragment) {
                    actionMode?.finish()
                }

                override fun onDialogPositiveClick(dialog: DialogFragment) {
                    actionMode?.finish()
                }
            },
            getString(R.string.Ok),
            getString(R.string.Cancel))
    }

    private fun showMediaError(error: AddMediaError, mimetype: String? = null) {
        // This is the fallback text for any error not matched below.
        var messageResId = R.string.MmsUnableCompressAttachmentDlgMsg
        when (error) {
            AddMediaError.UPLOAD -> messageResId = R.string.FailedToUpload
            AddMediaError.INVALID_FILE_DATA, AddMediaError.FAILED_TO_CREATE_NEW_FILE -> messageResId =
                R.string.MediaEncoderCompressionError
            AddMediaError.UNSUPPORTED_LARGE_FILE -> messageResId = R.string.MediaEncoderOverThreshold
            AddMediaError.UNSUPPORTED_TYPE -> messageResId = R.string.MediaEncoderUnsupportedFormatError
            else -> {
            }
        }

        // Only the unsupported-type message takes the mimetype as a format argument.
        val errorMessage = if (error == AddMediaError.UNSUPPORTED_TYPE) {
            getString(messageResId, mimetype)
        } else {
            getString(messageResId)
        }

        showErrorSnackbar(errorMessage, view?.findViewById(R.id.send_message))
    }

    fun showGlobalProgressBar() {
        if (mProgressDialog != null) {
            return
        }

        // No dialog is created while detached, and mProgressDialog stays null.
        val activity = activity ?: return

        mProgressDialog =
            MaterialDialogFragment.createProgressDialog(activity, getString(R.string.Downloading), null)
        mProgressDialog?.show(activity.supportFragmentManager)
    }

    private fun hideGlobalProgressBar() {
        // Clearing the field lets the next download show a new dialog.
        mProgressDialog?.dismiss()
        mProgressDialog = null
    }

    private fun scrollListToNewMessage(smoothScroll: Boolean) {
        if (smoothScroll) {
            // The custom scroller animates to position 0, which is the newest message in the
            // reversed layout.
            val smoothScroller = ThreadMessagesSmoothScroller(requireContext())
            smoothScroller.targetPosition = 0
            mMessagesList.layoutManager!!.startSmoothScroll(smoothScroller)
        } else {
            mMessagesList.scrollToPosition(0)
        }
    }

    private fun updateTitle() {
        // The subtitle is always null here, and only the display name from the arguments is
        // passed.
        mTitleBridge?.let {
            it.setupTitle(screenTitle, null)
        }
    }

    /**
     * Registered on the main thread with priority 1, but the handler body is empty, so contact
     * updates currently have no effect on this screen.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    fun onContactUpdEvent(event: ContactUpdEvent?) {}

    private fun openNativeViewer(uri: Uri?, mimetype: String?) {
        val openExternalAppStringId =
            MultimediaHelper.startExternalMediaViewerApp(uri, mimetype, requireContext())
        // A non-zero result is a string resource describing why no viewer opened, and it is shown
        // as a toast.
        if (openExternalAppStringId != 0) {
            Toast.makeText(context, openExternalAppStringId, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passed to setForegroundSubscriber in onCreate, so messaging errors are shown through this
     * screen's snackbar above the composer.
     */
    inner class ForegroundSubscriber : IForegroundSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessagingErrorReceived(event: MessagingErrorEvent) {
            // Full storage gets its own message, and every other error code gets the common server
            // error snackbar.
            if (event.code === MessagingErrorEvent.Error.INSUFFICIENT_STORAGE) {
                showErrorSnackbar(getString(R.string.MessagingInboxIsFullMessage),
                    view?.findViewById(R.id.send_message))
            } else {
                showCommonServerErrorSnackbar(view?.findViewById(R.id.send_message))
            }
        }
    }

    /**
     * Builds the argument bundle under the same keys that initFragmentArguments reads. It must be
     * called before the fragment is added, because arguments are replaced as a whole.
     */
    fun setArguments(
        notificationType: String?,
        isRequestMsgFocus: Boolean,
        channelId: String?,
        channelDisplayName: String?,
        isDirectChannel: Boolean,
        sharedUris: ArrayList<Uri>? = null,
    ) {
        // Prepare all arguments and set fragment's arguments
        val args = Bundle().apply {
            putString(EXTRA_NOTIFICATION_TYPE, notificationType)
            putBoolean(EXTRA_REQUEST_MSG_FOCUS, isRequestMsgFocus)
            putString(EXTRA_CHANNEL_ID, channelId)
            putString(EXTRA_CHANNEL_DISPLAY_NAME, channelDisplayName)
            putBoolean(EXTRA_IS_DIRECT_CHANNEL, isDirectChannel)
            // The shared media uris are stored as a parcelable array under the "media" key, or as
            // null when none are given.
            putParcelableArray("media", sharedUris?.toTypedArray())
        }
        arguments = args
    }

    companion object {
        const val EXTRA_NOTIFICATION_TYPE = "notification_type"
        const val EXTRA_REQUEST_MSG_FOCUS = "extra_request_msg_focus"
        const val EXTRA_CHANNEL_ID = "channel_id"
        const val EXTRA_CHANNEL_DISPLAY_NAME = "channel_display_name"
        const val EXTRA_IS_DIRECT_CHANNEL = "channel_is_direct"

        /**
         * Request code for the read-media permission request made in
         * checkExternalStoragePermission.
         */
        private const val PERMISSION_REQUEST_CODE = 1001

        /**
         * Tags pin and unpin requests from this screen.
         */
        private const val PIN_UNPIN_THREADS_REQUEST_ID =
            "pin_unpin_threads_from_threads_message_list_request_id"
        private val CLASS_NAME = "ThreadMessagesFragment"
        /**
         * Prefix for this fragment's debug log lines, with a trailing separator so that messages
         * can be appended directly.
         */
        internal val LOG_TAG = "$CLASS_NAME: "
    }
}
