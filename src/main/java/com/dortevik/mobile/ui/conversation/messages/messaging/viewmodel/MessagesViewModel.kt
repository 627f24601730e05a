/*
 * Manages the message list for one messaging thread, adding scheduled-message, usage-limit, error
 * and media-viewer handling on top of the shared messages base. collect() starts the base
 * collectors, then launches coroutines in viewModelScope. Each one turns an interactor flow into
 * either a copied viewState or a one-off view effect. Scheduled messages are filtered to the
 * current thread and summarized into a banner state whose visibility the user can toggle. Opening
 * media resolves to the in-app viewer, a native viewer through a content URI, or a NoData error.
 */
package com.dortevik.mobile.ui.conversation.messages.messaging.viewmodel

import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesInteractor
import com.dortevik.android.asl.messaging.limits.domain.interactor.MessagingLimitsInteractor
import com.dortevik.android.asl.messaging.threadmessages.MessageDomainModel
import com.dortevik.android.asl.messaging.threadmessages.MessagesInteractor
import com.dortevik.android.asl.multimedia.errors.DownloadError
import com.dortevik.android.asl.threadmessages.domain.MessagesError
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.BaseMessagesViewModel
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MediaData
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesParser
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesViewEffect
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.MessagesViewState
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.ScheduledMessagesState
import com.dortevik.mobile.ui.messaging.MessagingNotificationController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessagesViewModel() : BaseMessagesViewModel(
    messagesInteractor = MessagesInteractor(),
    userPresenceInteractor = UserPresenceInteractor()
) {

    /**
     * The base class stores messagesInteractor under its general type, so this getter casts it
     * back to the concrete MessagesInteractor given in the constructor to reach the messaging-only
     * flows and calls.
     */
    private val messagingInteractor
        get() = messagesInteractor as MessagesInteractor

    internal val scheduledInteractor = ScheduledMessagesInteractor()
    override val messageItemsParser = MessagesParser(isChat = false)

    private val limitsInteractor = MessagingLimitsInteractor()

    /**
     * The base collectors start first. If the feature is disabled, collectScheduledMessages
     * returns early without launching anything, and the collectors after it still start.
     */
    override fun collect() {
        super.collect()
        collectScheduledMessages()
        collectMessagingLimits()
        collectDidChanged()
        collectMessagesErrors()
        collectMediaErrors()
    }

    override fun onCleared() {
        super.onCleared()
        // limitsInteractor is created by this view model, so it is released here after the base
        // cleanup.
        limitsInteractor.onCleared()
    }

    private fun collectMessagesErrors() {
        viewModelScope.launch {
            // The when has no else branch, so every MessagesError case must be mapped here.
            // UnknownError is shown to the user as a connection error.
            messagingInteractor.messagesError.collect { error ->
                setViewEffect(
                    when (error) {
                        MessagesError.UnsufficientStorage -> MessagesViewEffect.ShowInsufficientStorageErrorEffect
                        MessagesError.MonthlyLimitReached -> MessagesViewEffect.ShowMonthlyMessagesLimitErrorEffect
                        MessagesError.DailyLimitReached -> MessagesViewEffect.ShowDailyMessagesLimitErrorEffect
                        MessagesError.UnknownError -> MessagesViewEffect.ShowConnectionErrorEffect
                    }
                )
            }
        }
    }

    private fun collectMediaErrors() {
        viewModelScope.launch {
            messagingInteractor.mediaError.collect { error ->
                setViewEffect(MessagesViewEffect.ShowMediaErrorEffect(error))
            }
        }
    }

    private fun collectDidChanged() {
        viewModelScope.launch {
            // The event payload is ignored, and each emission produces one DidChanged effect.
            messagingInteractor.didChangedEvent.collect {
                setViewEffect(MessagesViewEffect.DidChanged)
            }
        }
    }

    private fun collectScheduledMessages() {
        // When the feature is off, the banner is marked unavailable, and neither the flow is
        // collected nor a fetch started.
        if (!scheduledInteractor.isScheduledMessagesFeatureEnabled()) {
            viewState = viewState.copy(scheduledState = ScheduledMessagesState.ScheduledMessagesNotAvailable)
            return
        }
        viewModelScope.launch {
            scheduledInteractor.delayedFlow.collect { allCampaignList ->
                val filtered = (allCampaignList.orEmpty()).filter {
                    it.threadId.id == thread?.threadId
                }
                updateScheduledMessagesInfo(filtered)
            }
        }
        // A fetch is started only when the flow holds no value yet. The fetch's success result is
        // not used, so the banner changes only through delayedFlow emissions.
        if (scheduledInteractor.delayedFlow.value == null) {
            getScheduledMessages()
        }
    }

    private fun collectMessagingLimits() {
        viewModelScope.launch {
            // Each emission replaces the warning flag, so a false value hides a warning shown
            // earlier.
            limitsInteractor.getLimitIsFullUsedState().collect { isMonthlyLimitUsedUp ->
                viewState = viewState.copy(messageUsageWarningVisible = isMonthlyLimitUsedUp)
            }
        }
    }

    private fun getDid() : String? = messagingInteractor.getDid()

    /**
     * The summary takes id, time and remote numbers from the first entry, and count from the list
     * size. For example, three entries give count 3 with the first entry's scheduledTs. isVisible
     * keeps the flag of an earlier Info state and defaults to true otherwise. A dismissed banner
     * therefore stays hidden across refreshes but reappears after passing through NotAvailable.
     */
    internal fun updateScheduledMessagesInfo(campaignList: List<DelayedMessageDomainModel>) {
        viewState = when {
            campaignList.isNotEmpty() -> viewState.copy(
                scheduledState = ScheduledMessagesState.ScheduledMessagesInfo(
                    id = campaignList.first().msgId,
                    count = campaignList.size,
                    time = campaignList.first().scheduledTs,
                    remoteNumbers = campaignList.first().threadId.remoteNumbers,
                    isVisible = (viewState.scheduledState as? ScheduledMessagesState.ScheduledMessagesInfo)?.isVisible ?: true
                )
            )
            else -> viewState.copy(scheduledState = ScheduledMessagesState.ScheduledMessagesNotAvailable)
        }
    }

    private fun getScheduledMessages() {
        viewModelScope.launch {
            // The call runs on the IO dispatcher. UnavailableFeatureError hides the banner, any
            // other failure shows a connection error, and success is ignored.
            when (val result = withContext(Dispatchers.IO) { scheduledInteractor.getScheduledMessageList() }) {
                is Result.Failure ->
                    if (result.error is Error.UnavailableFeatureError) {
                        viewState = viewState.copy(scheduledState = ScheduledMessagesState.ScheduledMessagesNotAvailable)
                    } else {
                        setViewEffect(MessagesViewEffect.ShowConnectionErrorEffect)
                    }
                else -> Unit
            }
        }
    }

    override fun setActiveThread() {
        thread?.threadId?.let {
            getDid()?.let { did ->
                MessagingNotificationController.getInstance().setActiveMessagingThread(it, did)
            }
        }
    }

    override fun clearActiveThread() {
        thread?.threadId?.let {
            MessagingNotificationController.getInstance()
                .clearActiveMessagingNumber(it, getDid())
        }
    }

    override fun viewScheduledMessagesClicked() {
        (viewState.scheduledState as? ScheduledMessagesState.ScheduledMessagesInfo)?.let {
            // Nothing happens unless banner info is currently present.
            setViewEffect(MessagesViewEffect.ShowScheduledMessages(it.remoteNumbers))
        }
    }

    override fun changeScheduledMessagesVisibility(isVisible: Boolean) {
        // A visibility change made before any info has arrived is dropped rather than stored.
        viewState = when (val state = viewState.scheduledState) {
            is ScheduledMessagesState.ScheduledMessagesInfo ->
                viewState.copy(scheduledState = state.copy(isVisible = isVisible))
            else -> viewState
        }
    }

    override fun sendMessageOverMonthlyMessageLimit(message: MessageItemVO) {
        getMessage(message)?.let {
            // Nothing is sent when getMessage finds no domain message for the item.
            messagingInteractor.retryToSendMessageOverLimit(messageToSend = it as MessageDomainModel)
        }
    }

    override fun openFullMediaViewer(mediaData: MediaData) {
        viewModelScope.launch {
            val fullMedia = mediaData.fullMedia
            val mimetype = fullMedia?.mimeType

            // Without full media or a mime type, neither viewer can be chosen, so a NoData error
            // is shown.
            if (fullMedia == null || mimetype == null) {
                setViewEffect(MessagesViewEffect.ShowMediaErrorEffect(DownloadError.NoData))
            } else {
                val uri = fullMedia.uri
                when {
                    // With no local URI, the in-app viewer opens the media by id and mime type.
                    uri.isNullOrEmpty() ->
                        setViewEffect(
                            MessagesViewEffect.OpenMessagingViewer(
                                mediaId = mediaData.id,
                                mimeType = mimetype
                            )
                        )

                    // The in-app viewer is also used when the native viewer cannot start, which
                    // covers images and missing files.
                    !canStartNativeViewer(mimetype, uri) ->
                        setViewEffect(
                            MessagesViewEffect.OpenMessagingViewer(
                                mediaId = mediaData.id,
                                mimeType = mimetype
                            )
                        )

                    else -> {
                        // The native viewer needs a content URI made from the file URI. If the
                        // conversion yields null, a NoData error is shown instead.
                        messagesInteractor.getContentUriFromFileUri(uri.toUri())?.let {
                            setViewEffect(
                                MessagesViewEffect.OpenNativeViewer(
                                    uri = it,
                                    mimeType = mimetype
                                )
                            )
                        } ?: run {
                            setViewEffect(MessagesViewEffect.ShowMediaErrorEffect(DownloadError.NoData))
                        }
                    }
                }
            }
        }
    }

    // Images are always shown in the in-app viewer
    internal suspend fun canStartNativeViewer(mimetype: String, fullMediaUri: String) : Boolean {
        // The check is a substring match, so "image/jpeg" returns false without any file check.
        // Other types such as "video/mp4" depend on isMediaFileExists for that mime type and URI.
        return if (!mimetype.contains("image")) {
            messagesInteractor.isMediaFileExists(mimetype, fullMediaUri)
        } else {
            false
        }
    }
}
