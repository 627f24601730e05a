/*
 * Keeps the list of bulk message campaigns for a screen, loading it through BulkMessagesInteractor
 * and exposing it as BulkThreadsViewState. On construction it sets an empty state, starts a fetch
 * and begins collecting the interactor's bulkMessages flow. Campaign data reaches the state only
 * through that flow, mapped to BulkItemDataVO and sorted by scheduled time, latest first. Fetch
 * and delete set isRefresh while they run on Dispatchers.IO and emit an Error effect on failure.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkthreads.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.contacts.domain.ContactsFinder
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.bulk.domain.BulkMessagesInteractor
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import java.time.LocalDateTime
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BulkThreadsViewModel() : BaseViewModel<BulkThreadsViewState>() {
    sealed class BulkThreadViewEffect: Effect {
        object Error: BulkThreadViewEffect()
    }

    internal val bulkMessagingInteractor = BulkMessagesInteractor()
    internal val contactsFinder: ContactsFinder = ContactsFinderFactory.create(FinderType.MESSAGES)

    init {
        // The state must be set before the two launches below, because their code reads viewState
        // and copies it.
        viewState = BulkThreadsViewState(isRefresh = false, campaignData = listOf())
        getBulkMessages()
        collectBulkMessages()
    }

    private fun collectBulkMessages() = viewModelScope.launch {
        // Every emission replaces campaignData as a whole, and other fields such as isRefresh are
        // kept.
        bulkMessagingInteractor.bulkMessages.collect {
            viewState.let { state ->
                viewState = state.copy(
                    campaignData = it.toCampaignListItemDataVO()
                        .also {
                            // This runs on every emission, before sorting.
                            bulkMessagingInteractor.updateBulkFailedMessageData(false)
                        }
                        .sortedByDescending {
                            it.scheduledTs
                        }
                )
            }
        }
    }

    fun getBulkMessages() {
        viewModelScope.launch {
            viewState = viewState.copy(isRefresh = true)
            // The result is only checked for failure, and any new data arrives through the
            // bulkMessages collector.
            val result = withContext(Dispatchers.IO) {
                bulkMessagingInteractor.getBulkMessages()
            }
            // isRefresh is cleared whether the call succeeded or failed.
            viewState = viewState.copy(isRefresh = false)

            if(result is Result.Failure)
                setViewEffect(BulkThreadViewEffect.Error)
        }
    }

    fun deleteBulkMessage(campaignId: String) {
        viewModelScope.launch {
            viewState = viewState.copy(isRefresh = true)
            val result = withContext(Dispatchers.IO) {
                bulkMessagingInteractor.deleteThread(campaignId)
            }
            viewState = viewState.copy(isRefresh = false)

            if(result is Result.Failure)
                setViewEffect(BulkThreadViewEffect.Error)
        }
    }

    /**
     * Only items scheduled in the future can be swiped.
     */
    fun canSwipe(position: Int): Boolean {
        val viewState = viewState
        val item = viewState.campaignData.getOrNull(position)
        val currentTime = LocalDateTime.now().atOffset(OffsetDateTime.now().offset)
        val currentTimeMillis = currentTime.toInstant().toEpochMilli()
        // Kotlin's elvis binds tighter than the comparison, so a missing item counts as 0 and
        // returns false. For example, scheduledTs one hour ahead gives true.
        return item?.scheduledTs ?: 0 > currentTimeMillis
    }

    fun getThreadContactMap(remoteNumber: List<String>):
            Map<String, Contact> {
        val threadContactMap = mutableMapOf<String, Contact>()
        // Filled asynchronously as each contact lookup completes
        viewModelScope.launch {
            remoteNumber.forEach { number ->
                val contact = contactsFinder.find(number, null)
                // A number that appears twice maps to one key, holding the last lookup.
                threadContactMap[number] = contact
            }
        }
        return threadContactMap
    }

    internal fun List<BulkDomainModel>.toCampaignListItemDataVO(): List<BulkItemDataVO> {
        return map {
                it.toCampaignItemDataVO()
        }
    }

    private fun BulkDomainModel.toCampaignItemDataVO(): BulkItemDataVO {
        // The first local number is used, modifiedTs fills two arguments, and a null name or text
        // becomes an empty string.
        return BulkItemDataVO(
            campaignId,
            localNumber.first(),
            threadId.remoteNumbers,
            name ?: "",
            modifiedTs,
            modifiedTs,
            scheduledTs,
            text ?: "",
            retryAfter,
            status,
            null,
            isFailed
        )
    }
}
