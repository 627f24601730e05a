/*
 * Contract between the message thread screen and the messaging backend: loading, paging and
 * caching messages, marking as read, deleting, retrying, thumbnails, pinning and contact lookups.
 * Only the contact lookups have default bodies. They reach the general contacts manager through
 * the ServiceManager singleton on every call instead of keeping a reference, and getContactsFlow
 * exposes that manager's allContactsFlow.
 */
package com.dortevik.android.asl.threadmessages.domain

import android.net.Uri
import com.dortevik.android.asl.contacts.domain.GeneralContactsManager
import com.dortevik.android.asl.contacts.domain.GroupedContacts
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import com.dortevik.android.asl.threads.BaseThreadDomainModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IMessagesInteractor {

    val isSharedBox: Boolean
    val isRetryMessageAvailable: Boolean
    val isDeleteIncomingMessageAvailable: Boolean

    val messagesChangedEvent: Flow<Iterable<String>>
    suspend fun getMessages(thread: BaseThreadDomainModel): Result<List<IMessageDomainModel>>
    suspend fun getRecipients(message: IMessageDomainModel): Result<List<String>>
    suspend fun getContentUriFromFileUri(uri: Uri): Uri?

    fun getContactsFlow(): StateFlow<GroupedContacts> = getGeneralContactsManager().allContactsFlow
    fun getExtensions(): Map<String, Contact.Extension>
    /**
     * Refreshes each contact in turn and keeps only those for which the manager returns a non-null
     * result. The LinkedHashMap keeps the input's key order, and an empty input gives an empty
     * map.
     */
    suspend fun updateContacts(contacts: Map<String, Contact>) : Map<String, Contact> {
        val result = LinkedHashMap<String, Contact>()
        for ((key, contact) in contacts) {
            getGeneralContactsManager().updateContactInfo(contact)?.let { result[key] = it }
        }
        return result
    }

    suspend fun requestThread(recipients: List<String>)
    suspend fun getNextMessages(
        thread: BaseThreadDomainModel,
        firstMessage: IMessageDomainModel
    ): Result<List<IMessageDomainModel>>

    suspend fun getCachedMessages(
        thread: BaseThreadDomainModel,
        firstMessage: IMessageDomainModel,
        messagesCount: Int
    ): Result<List<IMessageDomainModel>>

    suspend fun markAsRead(thread: BaseThreadDomainModel)
    fun clear()
    val threadState: Flow<ThreadState>

    suspend fun deleteMessages(messages: List<IMessageDomainModel>)

    suspend fun isMediaFileExists(mimetype: String, fullMediaUri: String): Boolean

    val thumbnailList: StateFlow<List<MediaDomainModel>>

    fun requestThumbnail(mediaId: String)

    val pinUnpinThreadsResult: Flow<PinUnpinThreadsResultEvent>

    fun retryToSendMessages(messages: List<IMessageDomainModel>)

    suspend fun pinUnpinThreads(
        thread: BaseThreadDomainModel,
        pinned: Boolean,
        pinUnpinThreadRequestId: String
    )

    private fun getServiceManager() = ServiceManager.instance
    /**
     * The string key must match the name the manager was registered under, and the as cast throws
     * if the object under that key is not a GeneralContactsManager.
     */
    private fun getGeneralContactsManager(): GeneralContactsManager {
        return getServiceManager().getManagerV2("general_contacts_manager") as GeneralContactsManager
    }
}
