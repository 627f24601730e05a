/*
 * Shows the participants of one chat channel, whose id must arrive in the "channel_id" intent
 * extra or onCreate throws. onCreate builds the toolbar and participant list, registers the event
 * subscriber and hooks up the mini player; each onStart then fetches channel details from the chat
 * manager and fills the adapter with participants and their presence statuses. Contact update
 * events refetch the whole channel, while user status events only push fresh statuses into the
 * adapter. Tapping a participant opens their contact details, and the call option logs an attempt
 * and dials their extension.
 */
package com.dortevik.mobile.ui.chat.threaddetails

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.chat.models.ChatChannelDetailsDomainModel
import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.events.MattermostUserStatusUpdatedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.chat.ThreadParticipantsAdapter
import com.dortevik.mobile.ui.chat.details.ThreadDetailsChatUserVO
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ThreadDetailsActivity : BaseActivity() {

    private var mChannelId: String? = null
    /**
     * Starts as an empty string and is replaced by the current chat user id from the fetched
     * channel details.
     */
    private var mCurrentUserId: String? = ""

    private lateinit var mParticipants: RecyclerView
    private lateinit var mAdapter: ThreadParticipantsAdapter
    private val mContactUpdateSubscriber = ContactUpdateSubscriber()
    private val userPresenceInteractor: UserPresenceInteractor = UserPresenceInteractor()

    private val mParticipantActionListener = object : ThreadParticipantsAdapter.ParticipantActionListener {
        override fun participantSelected(participant: ChatUserDomainModel) {
            // Taps are ignored only when fetched details left the current user id null; before any
            // fetch it is an empty string, so taps go through.
            if (mCurrentUserId == null) {
                return
            }
            val contact = prepareContact(participant)
            startActivity(ContactDetailsActivity.newIntent(this@ThreadDetailsActivity, contact, participant.extension))
        }

        override fun callOptionSelected(participant: ChatUserDomainModel) {
            (ServiceManager.getInstance().getManager("logger") as ILoggerManager).logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_OUT_CALL_ATTEMPT, CLTypes.GaAction.GA_MSG_FROM_MSG_LIST_SCREEN)
            CallHelper.getInstance().makeCall(this@ThreadDetailsActivity, participant.extension)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mChannelId = intent.getStringExtra("channel_id")
        // require throws IllegalArgumentException, so starting this screen without a channel id
        // fails instead of showing an empty list.
        require(!mChannelId.isNullOrEmpty()) { "Channel ID should be passed." }
        setContentView(R.layout.activity_chat_thread_details)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setTitle(R.string.Details)
        }

        mParticipants = findViewById(R.id.thread_contacts_list)
        setupParticipantsList()
        registerSubscriber(mContactUpdateSubscriber)
        PlayerController.subscribeToMiniPlayer(lifecycle.coroutineScope, findViewById(R.id.slidingPanel))
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar up arrow acts like back; the event is still passed to super afterwards.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(menuItem)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list is refetched each time the screen becomes visible
        // again.
        getChannelDetails()
        logScreenShown()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, so events stop reaching a destroyed activity.
        unregisterSubscriber(mContactUpdateSubscriber)
        super.onDestroy()
    }

    private fun setupParticipantsList() {
        mParticipants.layoutManager = LinearLayoutManager(this)
        mParticipants.setHasFixedSize(true)
        mAdapter = ThreadParticipantsAdapter(this, mParticipantActionListener)
        mParticipants.adapter = mAdapter
    }

    private fun getChannelDetails() {
        // launchWhenStarted suspends the block while the activity is below the started state, so
        // adapter updates happen only while started.
        lifecycleScope.launchWhenStarted {
            if (mChannelId.isNullOrEmpty()) {
                return@launchWhenStarted
            }
            val chatManager = ServiceManager.getInstance().getManagerV2("mattermost_chat") as IChatManager
            val getChatChannelDetailsResult = chatManager.getChannelDetails(mChannelId!!)

            if (getChatChannelDetailsResult is Result.Failure) {
                // An unavailable feature closes the screen; any other failure leaves the current
                // list unchanged.
                if (getChatChannelDetailsResult.error is com.dortevik.android.asl.errorhandling.domain.Error.UnavailableFeatureError) {
                    finish()
                }
                return@launchWhenStarted
            }

            // A success with null data also leaves the list unchanged.
            val channelDetails = (getChatChannelDetailsResult as Result.Success<ChatChannelDetailsDomainModel>).data ?: return@launchWhenStarted
            mCurrentUserId = channelDetails.currentChatUserId

            // An empty user list skips the update, so the adapter keeps whatever it last showed.
            if (channelDetails.users.isNotEmpty()) {
                val statuses = userPresenceInteractor.getStatuses()
                val users = channelDetails.users
                // A null current user id is passed to the mapper as an empty string.
                mAdapter.updateData(ThreadDetailsChatUserVO.mapFrom(users, statuses, mCurrentUserId ?: ""))
            }
        }
    }

    private fun logScreenShown() {
        (ServiceManager.getInstance().getManager("logger") as ILoggerManager).logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_MSG_THREAD_DETAILS)
    }

    inner class ContactUpdateSubscriber {
        /**
         * ThreadMode.MAIN delivers these events on the main thread, where the adapter is updated.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onContactUpdEvent(event: ContactUpdEvent) {
            getChannelDetails()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMattermostUserStatusUpdatedEvent(event: MattermostUserStatusUpdatedEvent) {
            val statuses = userPresenceInteractor.getStatuses()
            // Only statuses are refreshed here, without refetching channel details.
            mAdapter.updateData(statuses)
        }
    }

    companion object {
        /**
         * Builds an extension contact from the participant's user name, extension and avatar url
         * for the contact details screen.
         */
        private fun prepareContact(participant: ChatUserDomainModel): Contact {
            return Contact.Extension(
                participant.userName,
                participant.extension,
                participant.avatarUrl
            )
        }
    }
}
