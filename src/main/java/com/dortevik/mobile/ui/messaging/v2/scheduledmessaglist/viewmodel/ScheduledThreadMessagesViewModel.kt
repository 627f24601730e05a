/*
 * Shows the scheduled (delayed) messages of one thread and lets the user refresh, reschedule, send
 * now or delete them. setThreadId must be called first: it stores the thread, loads the contacts
 * for the thread's remote numbers into the state, and starts collecting the interactor's
 * delayedFlow. Each flow emission is filtered to this thread, kept raw in delayedMessagesData and
 * mapped into the state's message list, so the list changes only through that collector. User
 * actions run the interactor on the IO dispatcher and report their outcome only as one-shot view
 * effects. updateDelay and getMessage look messages up in delayedMessagesData, so they need an
 * emission that already holds the id.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesInteractor
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.MessageMedia
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.AvatarData
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ClusteringInfo
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MediaData
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.State
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

class ScheduledThreadMessagesViewModel : BaseViewModel<ScheduledThreadMessagesViewState>() {
    /**
     * Stays null until setThreadId runs. While it is null, getScheduledMessages does nothing, and
     * the flow filter compares each message's threadId against it.
     */
    private var threadIdentifier: ThreadIdentifier? = null
    private val scheduledInteractor: ScheduledMessagesInteractor = ScheduledMessagesInteractor()
    /**
     * Raw models for the current thread only, replaced on every flow emission; msgId lookups in
     * updateDelay and getMessage read from here.
     */
    private var delayedMessagesData: List<DelayedMessageDomainModel> = emptyList()

    init {
        viewState = ScheduledThreadMessagesViewState(
            isRefreshing = false,
            messages = emptyList(),
            sortedContacts = null
        )
    }

    /**
     * The id is stored before collection starts, so the collector's filter already sees it on the
     * first emission.
     */
    fun setThreadId(id: ThreadIdentifier) {
        threadIdentifier = id
        setSortedContacts(id)
        collectScheduledMessages()
    }

    /**
     * The fetched list is not read here: only a failure is checked, and it is shown as SendError.
     * New data reaches the screen through delayedFlow.
     */
    fun getScheduledMessages() {
        if (threadIdentifier != null) {
            viewState = viewState.copy(isRefreshing = true)
            viewModelScope.launch {
                val result = withContext(Dispatchers.IO) {
                    scheduledInteractor.getScheduledMessageList()
                }

                if (result is Result.Failure) {
                    setViewEffect(ScheduledThreadMessagesViewEffect.SendError)
                }

                viewState = viewState.copy(isRefreshing = false)
            }
        }
    }

    /**
     * Newest scheduled time first: scheduledTs values 100, 300, 200 come out as 300, 200, 100.
     */
    private fun createMessageItemVOList(delayedMessages: List<DelayedMessageDomainModel>) {
        viewState = viewState.copy(messages = delayedMessages
            .sortedByDescending { it.scheduledTs }
            .map(::toMessageItemVO))
    }

    /**
     * When remoteNumbers is null nothing is set, and sortedContacts keeps its null from init.
     */
    private fun setSortedContacts(id: ThreadIdentifier) {
        viewModelScope.launch {
            id.remoteNumbers?.let { remoteNumbers ->
                val sortedContacts = withContext(Dispatchers.IO) {
                    MessagingHelperV2.sortContactsMapByValue(
                        context = null,
                        contactsMap = createContactMap(remoteNumbers.toList())
                    )
                }
                viewState = viewState.copy(sortedContacts = sortedContacts)
            }
        }
    }

    fun updateDelay(msgId: String, delay: Long) {
        // first throws NoSuchElementException if the id is not in the latest emission for this
        // thread.
        val data = delayedMessagesData.first { it.msgId == msgId }

        // The new delay is counted from the message's creation time, at minute precision.
        val now = LocalDateTime.now().plusSeconds(delay).withSecond(0)
        val then = LocalDateTime.ofInstant(
            Instant.ofEpochMilli(data.createdTs),
            ZoneId.systemDefault()
        ).withSecond(0)
        // Example, ignoring the sub-second parts that withSecond leaves in place: created at
        // 10:00:45, now 10:05:30, delay 3600 s. Now plus the delay is 11:05:30, which becomes
        // 11:05:00. The creation time becomes 10:00:00, so the duration is 3900 s.
        val duration = Duration.between(then, now)

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                // The interactor gets an offset in seconds from the creation time, not an absolute
                // send time.
                scheduledInteractor.updateScheduledMessage(msgId, duration.seconds)
            }

            val msgToSet = when (result) {
                is Result.Failure -> ScheduledThreadMessagesViewEffect.UpdateError
                is Result.Success -> ScheduledThreadMessagesViewEffect.UpdateSuccess
            }

            setViewEffect(msgToSet)
        }
    }

    fun showDialogForUpdateScheduledMsg(msgId: String) {
        setViewEffect(ScheduledThreadMessagesViewEffect.ShowDialogForUpdateScheduledMsg(msgId = msgId))
    }

    /**
     * Success and failure are reported only as effects; the list itself changes when delayedFlow
     * emits again.
     */
    fun sendNow(messageVO: MessageItemVO) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                scheduledInteractor.sendNowScheduledMessage(messageVO.msgId)
            }

            val msgToSet = when (result) {
                is Result.Failure -> ScheduledThreadMessagesViewEffect.SendError
                is Result.Success -> ScheduledThreadMessagesViewEffect.SendNowSuccess
            }

            setViewEffect(msgToSet)
        }
    }

    /**
     * All ids go to the interactor in one call; only a failure is reported, as the generic Error
     * effect.
     */
    fun deleteMessages(messages: List<MessageItemVO>) {
        val msgIds = messages.map { it.msgId }
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                scheduledInteractor.deleteScheduledMessage(msgIds = msgIds)
            }

            if (result is Result.Failure) {
                setViewEffect(ScheduledThreadMessagesViewEffect.Error)
            }
        }
    }

    /**
     * One lookup per number, run inside the IO context of setSortedContacts. A repeated number
     * simply overwrites its own key. The cast holds because the map is created as a HashMap.
     */
    private suspend fun createContactMap(remoteNumbers: List<String>): HashMap<String, Contact> {
        val contactsFinder = ContactsFinderFactory.create(FinderType.MESSAGES)
        val contactMap: MutableMap<String, Contact> = HashMap()
        for (number in remoteNumbers) {
            val contact = contactsFinder.find(number, null)
            contactMap[number] = contact
        }
        return contactMap as HashMap<String, Contact>
    }

    private fun toMessageItemVO(delayed: DelayedMessageDomainModel): MessageItemVO {
        // Only the first attachment is shown; a null or empty list yields no media.
        val media: MessageMedia? = delayed.mediaData?.getOrNull(0)
        // The thread counts as a group when it has more than one remote number.
        val isGroupChat = delayed.threadId.remoteNumbers.size > 1
        val type = MessagingHelperV2.getItemViewType(media != null, media?.media, delayed.text)
        // createdTs is filled with scheduledTs, so the item shows the time the message will go
        // out, not when it was written.
        return MessageItemVO(
            isGroupThread = isGroupChat,
            showSender = false,
            isOutgoing = true,
            messageType = type,
            isMostRecent = false,
            createdTs = delayed.scheduledTs,
            state = State.CREATED,
            stateText = MessagingHelperV2.getReadableMessageState(Message.State.CREATED),
            reasonText = null,
            mediaData = media?.getMessageMediaData(),
            contactDisplayName = null,
            avatarData = AvatarData(null, R.drawable.ic_contact_personal),
            // Each scheduled message stands alone under its own date line.
            clusteringInfo = ClusteringInfo(
                isClusteredByPrevDay = false,
                isClusteredByPrevTime = false,
                isClusteredByNextTime = false,
                isClusteredByPrevPhone = false,
                isClusteredByNextPhone = false,
                isClusteredByPrevSenderId = false,
                isClusteredByNextSenderId = false
            ),
            messageText = delayed.text ?: "",
            msgId = delayed.msgId,
            presenceStatus = PresenceStatus.EMPTY,
            isScheduled = true
        )
    }

    /**
     * Builds the view's MediaData from the MEDIA-type data of the attachment, keeping the
     * attachment's own id.
     */
    private fun MessageMedia.getMessageMediaData(): MediaData = this.getMedia(MessageMedia.Type.MEDIA)
        .run {
            MediaData(this@getMessageMediaData.id, fileUri, mimeType, extension, size)
        }

    /**
     * Rebuilds a Message for the UI from the stored model and the view item. sentTs is the
     * creation time and deliveredTs is the scheduled time. The thumbnail comes from the stored
     * model because MediaData does not carry one. Like updateDelay, it throws if the id is
     * missing.
     */
    fun getMessage(messageVO: MessageItemVO): Message {
        return delayedMessagesData.first { it.msgId == messageVO.msgId }.let { it ->
            val thumb = it.mediaData?.getOrNull(0)?.thumbnail
            Message().apply {
                sentTs = it.createdTs
                deliveredTs = messageVO.createdTs
                localNumber = it.localNumber
                threadId = it.threadId
                media = messageVO.mediaData?.let { d ->
                    listOf(
                        MessageMedia(
                            d.id,
                            MessageMedia.Data(
                                d.fileUri,
                                d.mimeType,
                                d.extension,
                                d.size
                            ),
                            thumb
                        )
                    )
                }
            }
        }
    }

    private fun collectScheduledMessages() {
        viewModelScope.launch {
            scheduledInteractor.delayedFlow.collect {
                // A null emission counts as an empty list and clears the screen. The inner it is
                // the list element, which shadows the emitted list.
                delayedMessagesData = (it ?: emptyList()).filter { it.threadId == threadIdentifier }
                createMessageItemVOList(delayedMessagesData)
            }
        }
    }

    /**
     * Returns the interactor's file check for the given mime type and URI unchanged.
     */
    fun needToStartNativeApp(mimetype: String, fullMediaUri: String): Boolean {
        return scheduledInteractor.isFileExist(mimetype, fullMediaUri)
    }

    /**
     * One-shot events sent through setViewEffect. Error comes only from deleteMessages, and
     * SendError covers both refresh and send-now failures.
     */
    sealed class ScheduledThreadMessagesViewEffect : Effect {
        object Error : ScheduledThreadMessagesViewEffect()
        object SendError : ScheduledThreadMessagesViewEffect()
        object SendNowSuccess : ScheduledThreadMessagesViewEffect()
        object UpdateError : ScheduledThreadMessagesViewEffect()
        object UpdateSuccess : ScheduledThreadMessagesViewEffect()
        class ShowDialogForUpdateScheduledMsg(val msgId: String) : ScheduledThreadMessagesViewEffect()
    }
}
