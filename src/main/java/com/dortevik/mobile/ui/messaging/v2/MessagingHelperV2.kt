/*
 * Collects stateless messaging helpers in a companion object: labels for message states, direction
 * and validity checks, confirmation and choice dialogs, choice of display text and row view type,
 * and the ordering and naming of thread participants. The naming path is a chain.
 * sortContactsMapByValue orders a number-to-contact map into a linked list of entries.
 * createThreadName turns that list into a group or one-to-one title. createThreadContactData pairs
 * the title with the original map. The dialog helpers quietly return when given a null activity.
 */
package com.dortevik.mobile.ui.messaging.v2

import android.content.Context
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.models.ChatMessageDomainModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.messaging.Message
import com.dortevik.android.messaging.MessageMedia
import com.dortevik.android.messaging.Thread
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.chat.ChatMessageVO
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType
import com.dortevik.mobile.ui.chat.multimedia.MultimediaHelper
import com.dortevik.mobile.ui.messaging.MessagingContactData
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaViewsHelper
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getVisibleName

import java.util.Collections
import java.util.LinkedList

/**
 * Shared helpers for the messaging UI.
 */
class MessagingHelperV2 {
    companion object {
        private const val THREAD_NAME = "ext %s: %s"
        private const val NAME_SEPARATOR = ", "

        /**
         * Read by isMaxParticipantsSizeReached, where a set holding exactly 10 numbers already
         * counts as full.
         */
        private const val MAX_RECIPIENTS_SIZE = 10

        /**
         * Fixed English labels returned by getReadableMessageState; they do not come from string
         * resources.
         */
        private const val STATE_PENDING = "Sending..."
        private const val STATE_SENT = "Sent"
        private const val STATE_DELIVERED = "Delivered"
        private const val STATE_READ = "Read"

        /**
         * A null state, or any state other than the four listed, maps to null, so callers must
         * cope with no label.
         */
        fun getReadableMessageState(messageState: Message.State?) = when (messageState) {
            Message.State.PENDING -> STATE_PENDING
            Message.State.SENT -> STATE_SENT
            Message.State.DELIVERED -> STATE_DELIVERED
            Message.State.READ -> STATE_READ
            else -> null
        }

        fun isIncoming(message: Message) = isIncoming(message.direction)

        fun isIncoming(direction: Message.Direction) = Message.Direction.INBOUND == direction

        fun isIncoming(message: ChatMessageVO) = isIncoming(message.direction)

        fun isOutgoing(message: Message) = isOutgoing(message.direction)

        fun isOutgoing(direction: Message.Direction) = Message.Direction.OUTBOUND == direction

        fun isOutgoing(message: ChatMessageVO) = isOutgoing(message.direction)

        /**
         * A thread counts only when its last message carries text or media; a thread with neither
         * is rejected.
         */
        fun isThreadValid(thread: Thread) =
            thread.isLastMessageTextPresent() || thread.isLastMessageMediaPresent()

        fun isChannelMessageValid(channel: ChatChannelDomainModel) =
            channel.lastText.isNotEmpty() || channel.lastMedia.isNotEmpty()

        fun isIncoming(message: ChatMessageDomainModel) =
            isIncoming(message.direction)

        /**
         * One remote number means a one-to-one thread; two or more make it a group.
         */
        fun isGroupThread(threadIdentifier: ThreadIdentifier) =
            threadIdentifier.remoteNumbers.size > 1

        fun isMaxParticipantsSizeReached(participantsRemoteNumbers: Set<String>) =
            participantsRemoteNumbers.size >= MAX_RECIPIENTS_SIZE

        /**
         * Builds a dialog with no title that cannot be cancelled, so the user has to press one of
         * the buttons; does nothing when activity is null.
         */
        fun showMessagingConfirmationDialog(
            activity: AppCompatActivity?,
            dialogMessage: String?,
            listener: MaterialDialogFragment.OnClickDialogListener?,
            positiveBtn: String?,
            negativeBtn: String?,
        ) {
            activity ?: return
            val dialog = MaterialDialogFragment.createDialog(
                title = null,
                message = dialogMessage,
                btnPositive = positiveBtn,
                btnNegative = negativeBtn,
                listener = listener
            )
            dialog.isCancelable = false
            dialog.show(activity.supportFragmentManager)
        }

        /**
         * Fills the two buttons with the localized Delete and Cancel strings, then uses the shared
         * confirmation dialog.
         */
        fun showDeleteConfirmationDialog(
            activity: AppCompatActivity?,
            dialogMessage: String?,
            listener: MaterialDialogFragment.OnClickDialogListener?
        ) {
            activity ?: return
            showMessagingConfirmationDialog(
                activity,
                dialogMessage,
                listener,
                activity.getString(R.string.Delete),
                activity.getString(R.string.Cancel)
            )
        }

        fun showSelectDestinationDialog(
            activity: AppCompatActivity?,
            numbersArray: Array<String>?,
            listener: MaterialDialogFragment.OnSingleItemSelectListener?
        ) {
            activity ?: return
            MaterialDialogFragment.createSingleChoiceDialog(
                activity.getString(R.string.SelectDestinationDialogTitle), numbersArray, listener
            )
                .show(activity.supportFragmentManager)
        }

        /**
         * Fallback used when no media is known: null or empty text shows the
         * MediaMessagesNotSupported string.
         */
        fun getMessageDisplayText(context: Context, textRaw: String?): String {
            return if (textRaw.isNullOrEmpty()) context.getString(R.string.MediaMessagesNotSupported)
            else textRaw
        }

        /**
         * Any non-empty media id counts as media.
         */
        fun getMessageDisplayText(context: Context, textRaw: String?, mediaId: String?): String {
            return getMessageDisplayText(context, textRaw, !mediaId.isNullOrEmpty())
        }

        /**
         * A non-empty media list counts as media; null or empty does not.
         */
        fun getMessageDisplayText(
            context: Context,
            textRaw: String?,
            mediaList: List<MessageMedia>?
        ): String {
            return getMessageDisplayText(context, textRaw, !mediaList.isNullOrEmpty())
        }

        private fun getMessageDisplayText(
            context: Context,
            textRaw: String?,
            isMediaPresented: Boolean
        ): String {
            // Media wins over text: a message with both shows the generic MessagingMsgMedia label.
            return if (isMediaPresented) {
                context.getString(R.string.MessagingMsgMedia)
            } else {
                getMessageDisplayText(context, textRaw)
            }
        }

        /**
         * Returns a new linked list of the map's entries in comparator order and leaves the map
         * unchanged. Contacts with names come before contacts without one. Real names come before
         * names made only of number characters. Personal contacts with the same given name are
         * ordered by given plus family name. Any remaining tie is settled by the remote number
         * keys.
         */
        fun sortContactsMapByValue(context: Context?, contactsMap: Map<String, Contact>): LinkedList<Map.Entry<String, Contact>> {
            val list = LinkedList(contactsMap.entries)
            Collections.sort(list, object : Comparator<Map.Entry<String, Contact>> {
                override fun compare(o1: Map.Entry<String, Contact>, o2: Map.Entry<String, Contact>): Int {
                    val contactFirst: Contact? = o1.value
                    val contactSecond: Contact? = o2.value

                    // If both are null, or the non-null one has no visible name, neither return
                    // below fires and the numbers decide.
                    if (contactFirst == null || contactSecond == null) {
                        // At least one contact is null, a null contact goes after a contact with a name
                        if (contactFirst == null && !TextUtils.isEmpty(contactSecond?.getVisibleName(context))) {
                            return 1
                        }

                        if (contactSecond == null && !TextUtils.isEmpty(contactFirst?.getVisibleName(context))) {
                            return -1
                        }
                    } else {
                        val contactNameFirst = contactFirst.getVisibleName(context)
                        val contactNameSecond = contactSecond.getVisibleName(context)
                        // Both contact names are not empty/null
                        if (!TextUtils.isEmpty(contactNameFirst) && !TextUtils.isEmpty(contactNameSecond)) {
                            // Example: a contact named "+1 555-0100" counts as number-like, so it
                            // sorts after a contact named "Anna".
                            val isContactNameFirstIsNumber = isNameLikeNumber(contactFirst)
                            val isContactNameSecondIsNumber = isNameLikeNumber(contactSecond)

                            // So both names looks like number
                            if (isContactNameFirstIsNumber && isContactNameSecondIsNumber) {
                                return contactNameFirst.orEmpty().compareTo(contactNameSecond.orEmpty(), true)
                            } else if (isContactNameFirstIsNumber) {
                                // So second contact is better in a sorted list
                                return 1
                            } else if (isContactNameSecondIsNumber) {
                                // So first contact is better in a sorted list
                                return -1
                            }

                            // Both are Personal contacts, so we sort by given name + family name
                            if (contactFirst is Contact.Personal && contactSecond is Contact.Personal) {
                                val givenNameFirst = contactFirst.givenName
                                val givenNameSecond = contactSecond.givenName

                                // Example: "Anna" "Berg" and "anna" "Alm" share a given name, so
                                // "annaAlm" is compared with "AnnaBerg" ignoring case and sorts
                                // first.
                                if (!givenNameFirst.isNullOrEmpty() && givenNameFirst.equals(givenNameSecond, true)) {
                                    val contactFullNameFirst = givenNameFirst + contactFirst.familyName
                                    val contactFullNameSecond = givenNameSecond + contactSecond.familyName
                                    return contactFullNameFirst.compareTo(contactFullNameSecond, true)
                                }
                            }

                            // Compare at least pretty looking names
                            return contactNameFirst.orEmpty().compareTo(contactNameSecond.orEmpty(), true)
                        } else {
                            // But only one is not null, second contact is first in a sorted list
                            if (TextUtils.isEmpty(contactNameFirst) && !TextUtils.isEmpty(contactNameSecond)) {
                                return 1
                            }

                            // But only one is not null, first contact is first in a sorted list
                            if (TextUtils.isEmpty(contactNameSecond) && !TextUtils.isEmpty(contactNameFirst)) {
                                return -1
                            }
                        }
                    }

                    // No contact name decides the order, we should compare remote numbers
                    return compareRemoteNumbers(o1.key, o2.key)
                }
            })
            return list
        }

        /**
         * Removes +, #, *, digits, whitespace and hyphens from the contact name; if nothing is
         * left, the name is treated as a number. An empty name therefore also returns true, while
         * a null contact returns false.
         */
        fun isNameLikeNumber(contact: Contact?): Boolean {
            contact?.let {
                val contactName = it.getContactName()
                val contactNameOnlyDigitsAndSpecialCharacters = contactName.replace("[+#*0-9\\s-]".toRegex(), "")
                return TextUtils.isEmpty(contactNameOnlyDigitsAndSpecialCharacters)
            }
            return false
        }

        /**
         * Normalizes both numbers with getMessagingFormatNumber, then compares the results as
         * plain strings; a null argument throws at the !! unwrap.
         */
        fun compareRemoteNumbers(numberFirst: String?, numberSecond: String?): Int {
            val numFirstWithoutPlus = PhoneNumberFormatter.getMessagingFormatNumber(numberFirst!!)
            val numSecondWithoutPlus = PhoneNumberFormatter.getMessagingFormatNumber(numberSecond!!)
            return numFirstWithoutPlus.compareTo(numSecondWithoutPlus)
        }

        /**
         * More than one entry gives a comma-separated group name; otherwise the first entry names
         * the thread, so an empty list throws from iterator().next().
         */
        fun createThreadName(context: Context?, sortedContacts: LinkedList<Map.Entry<String, Contact>>): String {
            return if (sortedContacts.size > 1) {
                createGroupName(context, sortedContacts)
            } else {
                createOneToOneThreadName(sortedContacts)
            }
        }

        /**
         * Personal contacts show their given name, with the family name added when that given name
         * occurs more than once in the list. Other contacts show their visible name. An empty or
         * null result falls back to the formatted number. Example: Anna Berg, Anna Alm and Bob
         * give "Anna Berg, Anna Alm, Bob".
         */
        private fun createGroupName(context: Context?, sortedContacts: LinkedList<Map.Entry<String, Contact>>): String {
            val sb = StringBuilder()
            val mapOfNames = createMapOfNames(sortedContacts)
            sortedContacts.forEachIndexed { index, contactsEntry ->
                val contact = contactsEntry.value
                val number = contactsEntry.key

                sb.append(if (index > 0) NAME_SEPARATOR else "")
                var displayName = if (contact is Contact.Personal) {
                    contact.givenName?.let {
                        // The key is always present here, because createMapOfNames stores every
                        // non-empty Personal given name from the same list.
                        if (it.isNotEmpty() && mapOfNames[it]!!) {
                            it + " " + contact.familyName
                        } else {
                            it
                        }
                    }
                } else {
                    contact.getVisibleName(context)
                }

                if (displayName.isNullOrEmpty()) {
                    displayName = PhoneNumberFormatter.getFullFormattedNumber(number, false)
                }

                sb.append(displayName)
            }

            return sb.toString()
        }

        // Key is a given name, value is a boolean flag is given name duplicates
        private fun createMapOfNames(sortedContacts: LinkedList<Map.Entry<String, Contact>>): Map<String, Boolean> {
            val mapOfNames: MutableMap<String, Boolean> = HashMap()

            sortedContacts.forEach {
                val contact = it.value
                // Non-Personal contacts all go under the empty key, so their flag never affects
                // the Personal lookups in createGroupName.
                val isPersonal = contact is Contact.Personal
                if (isPersonal && contact.givenName.isNullOrEmpty()) {
                    // Ignore empty names
                } else {
                    val givenName = if (isPersonal) contact.givenName else ""
                    // containsKey is checked before the put, so a first occurrence stores false
                    // and any repeat overwrites it with true. Example: Anna, Bob, Anna ends with
                    // Anna→true and Bob→false.
                    mapOfNames[givenName.orEmpty()] = mapOfNames.containsKey(givenName)
                }
            }

            return mapOfNames
        }

        /**
         * Uses only the first entry. Because the extension format always adds text, the number
         * fallback below only applies to other contacts whose name is empty.
         */
        private fun createOneToOneThreadName(sortedContacts: LinkedList<Map.Entry<String, Contact>>): String {
            val contact = sortedContacts.iterator().next()
            val number = contact.key
            val contactData = contact.value
            var displayName = contactData.getContactName()
            if (contactData is Contact.Extension) {
                displayName = String.format(THREAD_NAME, contactData.extension, displayName)
            }
            if (displayName.isEmpty()) {
                displayName = PhoneNumberFormatter.getFullFormattedNumber(number, false)
            }
            return displayName
        }

        /**
         * The title is built from sortedContacts, but the MessagingContactData keeps the unsorted
         * contactsMap.
         */
        fun createThreadContactData(context: Context?, contactsMap: Map<String, Contact>, sortedContacts: LinkedList<Map.Entry<String, Contact>>) =
            MessagingContactData(createThreadName(context, sortedContacts), contactsMap)

        /**
         * Drops the number keys and keeps the sorted order of the contacts.
         */
        fun getListOfSortedContactsFromEntriesList(sortedContacts: LinkedList<Map.Entry<String, Contact>>): List<Contact> {
            val contacts = ArrayList<Contact>()
            sortedContacts.forEach { contacts.add(it.value) }
            return contacts
        }

        /**
         * Returns row type codes: 0 for plain text, 2 for an image or GIF, 3 for video, 4 for any
         * other media, and 5 for text made only of emoji. When the media flag is set but media is
         * null, the result is also 4.
         */
        fun getItemViewType(isMessageMediaPresent: Boolean, media: MessageMedia.Data?, msg: String?): Int {
            return if (isMessageMediaPresent) {
                media?.let {
                    when (MultimediaHelper.getMediaItemType(it.mimeType)) {
                        MediaItemType.MEDIA_TYPE_TEXT -> 4
                        MediaItemType.MEDIA_TYPE_AUDIO -> 4
                        MediaItemType.MEDIA_TYPE_PDF -> 4
                        MediaItemType.MEDIA_TYPE_OTHER -> 4
                        MediaItemType.MEDIA_TYPE_VIDEO -> 3
                        MediaItemType.MEDIA_TYPE_GIF -> 2
                        MediaItemType.MEDIA_TYPE_IMAGE -> 2
                    }
                } ?: 4
            } else {
                // The emoji check only runs on non-empty text, so an empty or null message without
                // media gives 0.
                if (!msg.isNullOrEmpty() && MultimediaViewsHelper.hasEmojisOnly(msg)) 5
                else 0
            }
        }
    }
}
