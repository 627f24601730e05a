/*
 * Drives a screen for one bulk-message campaign, keeping a message preview, a refreshing flag and
 * a sorted list of recipient contacts with delivery and presence status in one view state. Call
 * setCampaignId before refresh, because refresh reads the lateinit campaign id. When the campaign
 * is in the interactor's cached bulk messages, its recipients are shown from local data first, and
 * refresh then fetches their delivery statuses. A presence stream collected from init updates the
 * presence of whatever contacts are current, and a failed fetch is reported as a one-off Error
 * effect.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkmessage.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.contacts.domain.ContactsFinder
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory
import com.dortevik.android.asl.contacts.factory.FinderType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ThreadIdentifierFactory
import com.dortevik.android.asl.messaging.bulk.domain.BulkMessagesInteractor
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel
import com.dortevik.android.asl.messaging.bulk.domain.model.RecipientDeliveryStatus
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.messaging.Message
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.AvatarData
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.ClusteringInfo
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.State
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BulkMessageViewModel : BaseViewModel<BulkMessageViewState>() {

    sealed class BulkMessageViewEffect : Effect {
        object Error : BulkMessageViewEffect()
    }

    private val bulkMessagingInteractor = BulkMessagesInteractor()

    private val userPresenceInteractor = UserPresenceInteractor()


    private val contactsFinder: ContactsFinder = ContactsFinderFactory.create(FinderType.MESSAGES)

    /**
     * Set only by setCampaignId; calling refresh before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var campaignId: String

    init {
        viewState = BulkMessageViewState(
            isRefreshing = false,
            message = null,
            contacts = emptyList()
        )
        viewModelScope.launch {
            // Each presence update is applied to the current contact list on Main, where
            // viewModelScope runs this.
            userPresenceInteractor.userPresenceStatus.collect { userStatusModel ->
                val newList = viewState.contacts.map { contactVO ->
                    contactVO.copy(
                        presenceStatus = PresenceStatus.Mapper.toPresenceStatus(
                            contactVO.contact,
                            userStatusModel
                        )
                    )
                }
                viewState = viewState.copy(contacts = newList)
            }
        }
    }

    fun setCampaignId(id: String) {
        this.campaignId = id
        // Reads the current snapshot of cached bulk messages and takes the first whose campaign id
        // matches; if none matches, the id is still stored but no state is loaded and refresh is
        // not started.
        bulkMessagingInteractor.bulkMessages
            .value
            .find { bulkDomainModel -> bulkDomainModel.campaignId == this.campaignId }
            ?.let { bulkModel ->
                viewModelScope.launch {
                    viewState = viewState.copy(isRefreshing = true)
                    val contacts =
                        bulkModel.threadId.remoteNumbers.mapTo(ArrayList(bulkModel.threadId.remoteNumbers.size)) {
                            RecipientDeliveryStatus(
                                ThreadIdentifierFactory.create(setOf(it)),
                                true
                            )
                        }

                    // Contact lookups and the presence query run on the IO dispatcher, and the
                    // result is applied back on the main scope.
                    val contactsList: List<ContactVO> = withContext(Dispatchers.IO) {
                        contacts.toListContactVO()
                    }
                    viewState = viewState.copy(
                        message = bulkModel.toMessageItemVO(),
                        contacts = contactsList
                    )
                }
                // Runs right after the coroutine above is launched, so the fetch of real delivery
                // statuses starts while the local recipient rows are still being built.
                refresh()
            }
    }

    fun refresh() {
        // Set before launching, so the loading indicator appears at once even though the fetch is
        // asynchronous.
        viewState = viewState.copy(isRefreshing = true)
        viewModelScope.launch {
            val contactsResult = withContext(Dispatchers.IO) {
                bulkMessagingInteractor.getRecipientsDeliveryStatus(campaignId)
            }
            // Cleared before the result is examined, so the indicator stops on both success and
            // failure.
            viewState = viewState.copy(isRefreshing = false)
            when (contactsResult) {
                is Result.Failure -> setViewEffect(BulkMessageViewEffect.Error)
                is Result.Success -> {
                    val contactsList = contactsResult.data
                    // A null or empty result keeps the current contacts, such as the rows built
                    // from local data, instead of clearing the list.
                    if (!contactsList.isNullOrEmpty()) {
                        viewState = viewState.copy(
                            contacts = withContext(Dispatchers.IO) {
                                contactsList.toListContactVO()
                            },

                        )
                    }
                }
            }
        }
    }

    private suspend fun List<RecipientDeliveryStatus>.toListContactVO(): List<ContactVO> {
        // Presence statuses are fetched once per conversion and shared by every recipient, rather
        // than queried per contact.
        val latestPresenceStatuses = userPresenceInteractor.getStatuses()
        return map { recipientDeliveryStatus ->
            val contact =
                contactsFinder.find(recipientDeliveryStatus.threadId.remoteNumbers[0], null)
            ContactVO(
                contact,
                recipientDeliveryStatus.threadId,
                recipientDeliveryStatus.isDelivered,
                PresenceStatus.Mapper.toPresenceStatus(contact, latestPresenceStatuses)
            )
        }.sortedBy { contactVO -> contactVO.contact.getSortName() }
    }

    private fun BulkDomainModel.toMessageItemVO(): MessageItemVO {
        // Builds a fixed outgoing preview in the created state, with no clustering and a default
        // personal avatar; missing text becomes an empty string and the campaign id serves as the
        // message id.
        return MessageItemVO(
            isGroupThread = false,
            showSender = false,
            isOutgoing = true,
            0,
            false,
            scheduledTs,
            state = State.CREATED,
            stateText = MessagingHelperV2.getReadableMessageState(Message.State.CREATED),
            null,
            null,
            null,
            avatarData = AvatarData(
                null,
                R.drawable.ic_contact_personal
            ),
            clusteringInfo = ClusteringInfo(
                isClusteredByPrevDay = false,
                isClusteredByPrevTime = false,
                isClusteredByNextTime = false,
                isClusteredByPrevPhone = false,
                isClusteredByNextPhone = false,
                isClusteredByPrevSenderId = false,
                isClusteredByNextSenderId = false
            ),
            messageText = text ?: "",
            msgId = campaignId,
            presenceStatus = PresenceStatus.EMPTY
        )
    }
}
