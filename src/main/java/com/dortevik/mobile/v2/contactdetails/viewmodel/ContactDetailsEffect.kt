/*
 * Declares the effects that ContactDetailsViewModel can emit, as subclasses of a sealed Effect
 * type. Effects without data are singleton objects, while the others carry their input as
 * constructor fields. Because the class is sealed, a when over it can cover every case without an
 * else branch.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.Effect

sealed class ContactDetailsEffect : Effect {
    object ShowErrorEffect : ContactDetailsEffect()
    object ShowErrorForChatEffect : ContactDetailsEffect()
    object ShowErrorNumberForMessageEffect : ContactDetailsEffect()
    object NoContactEffect : ContactDetailsEffect()
    class OpenConcreteThreadEffect(val data: List<String>) : ContactDetailsEffect()
    class OpenChatEffect(val channelId: String, val name: String) : ContactDetailsEffect()
    object OpenThreadMessagesEffect : ContactDetailsEffect()
    /**
     * Holds a separate MenuItemState for each of the four popup entries: shared contacts, business
     * contacts, unblock and block list.
     */
    class ShowMoreMenuPopupEffect(
        val addToSharedContactsMenuState: MenuItemState,
        val addToBusinessContactsMenuState: MenuItemState,
        val unblockMenuState: MenuItemState,
        val addToBlockListMenuState: MenuItemState,
    ) : ContactDetailsEffect()

    class OpenAddToSharedContactsEffect(
        val numbers: List<NumberData>,
        val contact: Contact,
    ) : ContactDetailsEffect()
    object ShowAddToSharedContactsConfirmationEffect : ContactDetailsEffect()
    /**
     * Blocking and unblocking both take the affected numbers plus the view model's ContactName.
     */
    class OpenAddToBlockListEffect(val numbers: List<NumberData>, val contactName: ContactDetailsViewModel.ContactName) : ContactDetailsEffect()
    class OpenUnblockEffect(val numbers: List<NumberData>, val contactName: ContactDetailsViewModel.ContactName) : ContactDetailsEffect()
    object ShowAllNotBlockedNumbersAreSharedErrorEffect : ContactDetailsEffect()
    object ShowAllNotSharedNumbersAreBlockedErrorEffect : ContactDetailsEffect()
    class OpenCallRecordingPlayer(val recording: RecordingWithContactDomainModel) : ContactDetailsEffect()
    /**
     * As a data class, two instances with the same string resource id compare equal, whereas most
     * effects with fields are plain classes compared by identity.
     */
    data class ShowErrorForImportEffect(val errorStringRes: Int) : ContactDetailsEffect()

    object ShowAddContactMenuPopupEfffect: ContactDetailsEffect()

    class OpenAddPersonalContact(val number: String): ContactDetailsEffect()
    class OpenAddToExistingPersonalContact(val number: String): ContactDetailsEffect()
    /**
     * Business contacts are edited by a nullable string id, and personal ones by a numeric id plus
     * an optional lookup key.
     */
    class OpenEditBusinessContact(val contactId: String?): ContactDetailsEffect()
    class OpenEditPersonalContact(val contactId: Long, val lookupKey: String?): ContactDetailsEffect()
    class MakeCallEffect(val number: String): ContactDetailsEffect()
    data class ShowNotification(val type: SnackBarNotification): ContactDetailsEffect()
    data class OpenSendFaxEffect(val contact: Contact?): ContactDetailsEffect()

}
