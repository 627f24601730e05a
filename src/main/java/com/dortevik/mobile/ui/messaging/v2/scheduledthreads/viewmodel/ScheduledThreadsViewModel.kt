/*
 * Keeps the scheduled-threads screen state in step with scheduled messages. Construction starts
 * collecting the interactor's delayed-message flow, and each non-null emission becomes one
 * campaign item per thread, published as view state. refresh and deleteThread call the interactor
 * on the IO dispatcher and emit an Error effect on failure, but only the flow collector writes
 * campaignData. All three paths set isRefresh to true before their work and back to false after
 * it.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledthreads.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesInteractor
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.mobile.ui.messaging.v2.scheduledthreads.view.CampaignItemDataVO
import com.dortevik.mobile.ui.messaging.v2.scheduledthreads.view.ScheduleMessagingViewState
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduledThreadsViewModel : BaseViewModel<ScheduleMessagingViewState>() {

    private val scheduledInteractor = ScheduledMessagesInteractor()

    init {
        // The state must exist before collection starts, because every later update copies the
        // current viewState.
        viewState = ScheduleMessagingViewState(false, emptyList())
        collectScheduledMessages()
    }

    fun refresh() = getScheduledMessages()

    private fun getScheduledMessages() {
        viewModelScope.launch {
            viewState = viewState.copy(isRefresh = true)
            val result = withContext(Dispatchers.IO) {
                scheduledInteractor.getScheduledMessageList()
            }
            // A successful result is discarded here and does not change campaignData.
            if (result is Result.Failure) {
                setViewEffect(ScheduledThreadsViewEffect.Error)
            }
            viewState = viewState.copy(isRefresh = false)
        }
    }


    /**
     * Runs one finder lookup per remote number, and a repeated number overwrites its own key; the
     * result of find is stored as returned.
     */
    private suspend fun createContactMap(remoteNumbers: List<String>): HashMap<String, Contact> {
        val contactsFinder = ContactsFinderFactory.create(FinderType.MESSAGES)
        return HashMap<String, Contact>().apply {
            remoteNumbers.forEach {
                put(it, contactsFinder.find(it, null))
            }
        }
    }

    // One item per thread, built from its earliest scheduled message
    internal suspend fun List<DelayedMessageDomainModel>.getClosestMessagesToSent(): List<CampaignItemDataVO> =
        sortedBy { it.scheduledTs }
            .groupBy { it.threadId }
            .map {
                // Sorting before groupBy keeps each group in scheduledTs order, so first() is the
                // earliest message. For example, if a thread has messages at 300 and 100, its item
                // is built from the 100 message with msgCount 2.
                val msg = it.value.first()
                val msgCount = it.value.size
                msg.toCampaignItemDataVO(msgCount)
            }

    /**
     * Builds a separate contact map, with its own finder, for each item.
     */
    private suspend fun DelayedMessageDomainModel.toCampaignItemDataVO(msgCount: Int) = CampaignItemDataVO(
        msgId,
        localNumber,
        threadId.remoteNumbers,
        "",
        createdTs,
        createdTs,
        text,
        delay,
        state.value,
        createContactMap(threadId.remoteNumbers),
        mediaData,
        scheduledTs,
        msgCount
    )

    sealed class ScheduledThreadsViewEffect : Effect {
        object Error : ScheduledThreadsViewEffect()
    }

    fun deleteThread(thread: CampaignItemDataVO) {
        // Unlike refresh, this sets the flag before launching, so the state changes synchronously.
        viewState = viewState.copy(isRefresh = true)
        viewModelScope.launch {
            val res = withContext(Dispatchers.IO) {
                scheduledInteractor.deleteThreadScheduledMessage(ThreadIdentifier(thread.remoteNumber))
            }
            when (res) {
                is Result.Failure -> setViewEffect(ScheduledThreadsViewEffect.Error)
                is Result.Success -> Unit
            }

            viewState = viewState.copy(isRefresh = false)

        }
    }

    private fun collectScheduledMessages() {
        viewModelScope.launch {
            scheduledInteractor
                .delayedFlow
                .collect {
                    // Null emissions are skipped and leave the current state as it is.
                    it?.run {
                        viewState = viewState.copy(isRefresh = true)
                        // The grouping and the contact lookups run off the main thread.
                        val campaigns = withContext(Dispatchers.IO) {
                            it.getClosestMessagesToSent()
                        }
                        viewState = viewState.copy(isRefresh = false, campaignData = campaigns)
                    }
                }
        }
    }
}
