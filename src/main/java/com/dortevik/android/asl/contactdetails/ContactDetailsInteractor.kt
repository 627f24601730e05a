/*
 * Bundles contact-detail operations, namely refreshing a contact, toggling favorites, finding an
 * extension by number and finding or creating a chat channel, by delegating to managers fetched
 * from ServiceManager. The suspend functions move their manager calls onto Dispatchers.IO, so
 * callers need not switch threads themselves. isFavorite, findChannelIdBy and
 * getChangedContactsFlow run on the caller's thread. Channel lookup reports through ChannelResult,
 * whose NoChatChannel case supplies the chat user id that createNewChannel takes.
 */
package com.dortevik.android.asl.contactdetails

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.chat.models.ChannelCreatedResultDomainModel
import com.dortevik.android.asl.chat.repository.IChatManager
import com.dortevik.android.asl.contacts.domain.GeneralContactsManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.favorites.domain.FavoritesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.webapi.ExtensionsModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.SharedFlow

class ContactDetailsInteractor @Inject constructor(
        val personalContactsManager: PersonalContactsManager
) {

    /**
     * Managers are resolved by string key on every access, so none is held between calls.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val extensionManager: ExtensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager

    private val favoritesManager: FavoritesManager
        get() = serviceManager.getManagerV2("favorites_manager") as FavoritesManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val chatManager: IChatManager
        get() = serviceManager.getManagerV2("mattermost_chat") as IChatManager

    private val generalContactsManager: GeneralContactsManager
        get() = serviceManager.getManagerV2("general_contacts_manager") as GeneralContactsManager

    /**
     * Returns the refreshed contact; when the manager returns null, an extension is returned
     * unchanged and any other contact yields null.
     */
    suspend fun updateContactInfo(contact: Contact): Contact? {
        return withContext(Dispatchers.IO) {
            generalContactsManager.updateContactInfo(contact) ?: run {
                if (contact is Contact.Extension)
                    return@withContext contact
                null
            }
        }
    }

    suspend fun toggleFavoriteStateFor(contact: Contact) = withContext(Dispatchers.IO) {
        favoritesManager.toggleFavoriteStateFor(contact)
    }

    fun isFavorite(contact: Contact) = favoritesManager.isFavorite(contact)

    suspend fun findExtension(extensionNumber: String): ExtensionsModel.Extension? {
        // Returns null before any thread switch when no account is current.
        val currentAccount = accountManager.currentAccount ?: return null

        return withContext(Dispatchers.IO) {
            // Linear scan for an exact number match; the first match wins, and null means none
            // matched.
            val extensionsLocal = extensionManager.getExtensionsLocal(true, false, "", currentAccount)
            for (extension in extensionsLocal) {
                if (extension.number == extensionNumber) {
                    return@withContext extension
                }
            }
            null
        }
    }

    /**
     * An existing channel wins; otherwise the chat user id is looked up so a channel can be
     * created, and it may be null.
     */
    fun findChannelIdBy(userId: String): ChannelResult {
        val channelId = chatManager.findChannelId(userId)
        return if (channelId == null) {
            ChannelResult.NoChatChannel(
                    chatUserId = chatManager.findChatUserId(userId)
            )
        } else ChannelResult.ChatChannelExist(channelId)
    }

    /**
     * The new channel's member list holds only the given chat user.
     */
    suspend fun createNewChannel(title: String, chatUserId: String): Result<ChannelCreatedResultDomainModel> =
            withContext(Dispatchers.IO) {
                chatManager.createNewChannel(title, listOf(chatUserId))
            }

    /**
     * Passes the manager's nullable flow through unchanged.
     */
    fun getChangedContactsFlow(contact: Contact): SharedFlow<Unit>? = generalContactsManager.getContactsChangedFlow(contact)

    /**
     * ChatChannelExist carries the found channel id; NoChatChannel carries the possibly null chat
     * user id for createNewChannel.
     */
    sealed class ChannelResult {
        class ChatChannelExist(val channelId: String) : ChannelResult()
        class NoChatChannel(val chatUserId: String?) : ChannelResult()
    }

}
