/*
 * Lets the user pick up to seven chat contacts, creates a channel with them, then opens that
 * channel's thread and finishes the host activity. Contacts come from the chat manager on each
 * emission of the extension state. They are combined with presence statuses and put into the
 * adapter, and presence events on the event bus refresh the statuses while the fragment is
 * started. The fragment keeps its own selected count next to the adapter's per-row flags and
 * reports it to the host through NewChatBridge, which also supplies the chat title. The adapter is
 * created in onActivityCreated, and loadContacts defers its work until STARTED, so the adapter
 * exists before items are written.
 */
package com.dortevik.mobile.ui.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.MattermostUserStatusUpdatedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.chat.adapters.ContactPickerAdapter
import com.dortevik.mobile.ui.chat.details.ChatUserVO
import com.dortevik.mobile.utilities.SystemUtils
import java.io.Serializable
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewConversationFragment : AbsConversationFragment() {
    /**
     * Holds the host activity only when it implements NewChatBridge, otherwise null, and is
     * cleared in onDetach.
     */
    private var mNewChannelBridge: NewChatBridge? = null
    private lateinit var mContactsList: ListView
    private var mGroupMode = false
    private var mConfirmEnabled = false
    /**
     * Set before the suspending createNewChannel call and reset after it, so confirm taps during
     * creation return early.
     */
    private var isCreatingNewChannel = false
    private lateinit var mAdapter: ContactPickerAdapter
    private var mIsDataPresent = false
    /**
     * Counts selected rows. It is raised or lowered on each toggle, capped at the adapter size,
     * and reset to 0 on every contact reload.
     */
    private var mTotalSelectedContacts = 0
    private val mContactsSubscriber = ContactUpdateSubscriber()
    /**
     * Looked up once when the fragment is constructed, whereas the extension manager getter below
     * looks up the manager on every access.
     */
    private val chatManager =
        ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager
    private val extensionContactsManager: ExtensionManager
        get() = ServiceManager.getInstance().getManager("extension_manager") as ExtensionManager
    private val domainResultHandler = DomainErrorHandlerCommon(this)

    // At most 7 recipients can be selected; deselecting is always allowed
    private val mItemSelectedListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        if (mAdapter.isContactSelected(position) || mTotalSelectedContacts < 7) {
            // Toggles first and reads the state back. With 7 selected, tapping an unselected row
            // does nothing, and tapping a selected row deselects it and drops the count to 6.
            mAdapter.toggleItemSelection(position)
            val isSelected = mAdapter.isContactSelected(position)
            if (isSelected) {
                if (mTotalSelectedContacts < mAdapter.count) mTotalSelectedContacts++
            } else {
                if (mTotalSelectedContacts > 0) mTotalSelectedContacts--
            }
            if (mNewChannelBridge != null) {
                mNewChannelBridge!!.onContactsSelectionChanged(mTotalSelectedContacts)
            }

            // For example, this gives "3/7 Recipients" followed by the localized word. The color
            // flag passed on the next line is true only at exactly 7.
            setSubtitle("$mTotalSelectedContacts/7 ${getString(R.string.Recipients)}")
            setSubTitleColor(mTotalSelectedContacts == 7)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NewChatBridge) {
            mNewChannelBridge = context
        } else {
            mNewChannelBridge = null
        }
    }

    override fun onDetach() {
        mNewChannelBridge = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_new_conversation, menu)

        ASLog.d("NewConversation, onCreateOptionsMenu isGroupMode $mGroupMode")
        ASLog.d("NewConversation, onCreateOptionsMenu isConfirmEnabled $mConfirmEnabled")

        // EXTRA_CONFIRM_ENABLE is read into mConfirmEnabled by initFragmentArguments, which
        // dispatchArgumentsToViews calls.
        menu.findItem(R.id.action_confirm).isVisible = mConfirmEnabled
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_confirm -> {
                // Runs only while started and stops early if a creation is in progress, if nothing
                // with a non-empty id is selected, or if there is no bridge.
                viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                    if (isCreatingNewChannel) return@launchWhenStarted
                    val selectedContactIds = getSelectedContacts()
                    if (CollectionUtils.isNullOrEmpty(selectedContactIds)) return@launchWhenStarted
                    val newChannelBridge = this@NewConversationFragment.mNewChannelBridge ?: return@launchWhenStarted
                    this@NewConversationFragment.isCreatingNewChannel = true
                    val chatTitle = newChannelBridge.customChatTitle
                    val createChannelResult = chatManager.createNewChannel(chatTitle, selectedContactIds)
                    this@NewConversationFragment.isCreatingNewChannel = false
                    when (createChannelResult) {
                        is Result.Success -> {
                            // A success without data leaves the screen as it is.
                            val channelInfo = createChannelResult.data ?: return@launchWhenStarted
                            this@NewConversationFragment.navigateToChannel(
                                channelInfo.channelId,
                                channelInfo.channelDisplayName,
                                channelInfo.isDirectChannel
                            )
                        }
                        is Result.Failure -> {
                            val isHandled = domainResultHandler.processDomainError(createChannelResult)
                            // A generic server error snackbar appears only when the domain error
                            // handler reports the failure as not handled.
                            if (!isHandled) this@NewConversationFragment.showCommonServerErrorSnackbar()
                        }
                    }
                }
                // Returns true at once, before channel creation completes.
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens the thread with the id, display name and direct flag. Any content_uri list from this
     * fragment's arguments is forwarded as a Serializable extra, and the host activity is then
     * finished, so the picker is not on the back stack.
     */
    private fun navigateToChannel(channelId: String, channelDisplayName: String, isDirectChannel: Boolean) {
        val activity = activity ?: return
        val intent = Intent(activity, ChatThreadActivity::class.java).apply {
            putExtra("channel_id", channelId)
            putExtra("channel_display_name", channelDisplayName)
            putExtra("channel_is_direct", isDirectChannel)
            val contentUris = arguments?.let {
                // API 33 and above need the typed getter, and older releases use the deprecated
                // untyped one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableArrayList("content_uri", Uri::class.java)
                } else {
                    it.getParcelableArrayList<Uri>("content_uri")
                }
            }
            // This is null when there are no arguments or no list under that key.
            putExtra("content_uri", contentUris as Serializable?)
        }
        startActivity(intent)
        activity.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_new_conversation, container, false)
        mContactsList = rootView.findViewById<View>(R.id.contacts_list) as ListView
        // The list shows the contacts_empty view while the adapter has no rows.
        mContactsList.emptyView = rootView.findViewById(R.id.contacts_empty)
        // The group conversation entry is always hidden here.
        rootView.findViewById<View>(R.id.start_group_conversation).visibility = View.GONE
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission of the extension state triggers a full contact reload. Collection is
            // tied to the view lifecycle.
            extensionContactsManager.extensionsState.collect {
                loadContacts()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupContactsListView()
        val window = requireActivity().window
        // Asks for the soft keyboard to be visible when the screen opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun dispatchArgumentsToViews() {
        initFragmentArguments()
    }

    override fun onStart() {
        super.onStart()
        val eventBus = ServiceManager.getInstance().eventBus
        // The registration check keeps repeated onStart calls from registering the subscriber
        // twice. The count is then re-sent to the host.
        if (!eventBus.isRegistered(mContactsSubscriber)) {
            eventBus.register(mContactsSubscriber)
        }
        if (mNewChannelBridge != null) {
            mNewChannelBridge!!.onContactsSelectionChanged(mTotalSelectedContacts)
        }
    }

    override fun onStop() {
        val eventBus = ServiceManager.getInstance().eventBus
        if (eventBus.isRegistered(mContactsSubscriber)) {
            eventBus.unregister(mContactsSubscriber)
        }
        super.onStop()
    }

    private fun setupContactsListView() {
        val context = requireContext()
        mAdapter = ContactPickerAdapter(context, ArrayList())
        mContactsList.adapter = mAdapter
        mContactsList.onItemClickListener = mItemSelectedListener
        // Hides the keyboard on touch when the list has rows. Returning false lets the list still
        // handle the tap as a click.
        mContactsList.setOnTouchListener { listView, _ ->
            if ((listView as ListView).count > 0) SystemUtils.hideKeyboard(listView.windowToken, listView.context)
            false
        }
    }

    /**
     * Collects ids in adapter position order from selected rows, skipping users whose chat id is
     * empty.
     */
    private fun getSelectedContacts(): List<String> {
        val selectedContacts = mutableListOf<String>()
        for (position in 0 until mAdapter.count) {
            if (mAdapter.isContactSelected(position)) {
                // The second component of the adapter item is the ChatUserVO.
                val (_, chatUserVO) = mAdapter.getItem(position)
                if (!TextUtils.isEmpty(chatUserVO.chatUserId)) {
                    selectedContacts.add(chatUserVO.chatUserId)
                }
            }
        }
        return selectedContacts
    }

    override fun initFragmentArguments() {
        arguments?.let {
            mGroupMode = it.getBoolean(EXTRA_GROUP_MODE, false)
            mConfirmEnabled = it.getBoolean(EXTRA_CONFIRM_ENABLE, false)
        }
    }

    fun loadContacts() {
        // The whole load waits until STARTED, which also guarantees that onActivityCreated has
        // already built the adapter.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val contactsManager = ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager
            val contactsResult = contactsManager.getContacts()
            if (contactsResult is Result.Failure) {
                // On failure only the domain handler runs, with no fallback snackbar, and the list
                // keeps its old items.
                domainResultHandler.processDomainError(contactsResult)
                return@launchWhenStarted
            }
            val domainUsers = (contactsResult as Result.Success<List<ChatUserDomainModel?>>).data
                ?: return@launchWhenStarted
            // Statuses are fetched after the contacts and mapped together into view objects.
            val statuses = UserPresenceInteractor().getStatuses()
            mAdapter.updateItems(ChatUserVO.mapFrom(domainUsers, statuses))
            mIsDataPresent = true
            // Replacing the items resets the count to 0, and the new value is sent to the host.
            mTotalSelectedContacts = 0
            mNewChannelBridge?.onContactsSelectionChanged(mTotalSelectedContacts)
        }
    }

    inner class ContactUpdateSubscriber {
        /**
         * Delivered on the main thread. Only statuses are pushed to the adapter, and the contact
         * list is not reloaded.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMattermostUserStatusUpdatedEvent(event: MattermostUserStatusUpdatedEvent) {
            val statuses = UserPresenceInteractor().getStatuses()
            mAdapter.updateItems(statuses)
        }
    }

    /**
     * Implemented by the host activity, which provides the title used at creation and receives
     * every change to the selected count.
     */
    interface NewChatBridge {
        val customChatTitle: String

        fun onContactsSelectionChanged(totalContactsSelected: Int)
    }

    companion object {
        const val EXTRA_GROUP_MODE = "extra_group_mode"
        const val EXTRA_CONFIRM_ENABLE = "extra_confirm_enable"
    }
}
