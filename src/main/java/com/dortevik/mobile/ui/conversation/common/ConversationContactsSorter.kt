/*
 * Orders a conversation's participants, given as a map from remote number to contact, for display.
 * sort copies the entries into a new list and sorts it with a comparator that ranks by visible
 * name. Names made only of phone characters go last, and entries without a usable name go after
 * named ones. Ties and nameless pairs fall back to comparing the map keys as messaging-format
 * numbers.
 */
package com.dortevik.mobile.ui.conversation.common

import android.content.Context
import android.text.TextUtils
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getVisibleName
import java.util.Collections
import java.util.LinkedList

object ConversationContactsSorter {

    /**
     * Returns a sorted copy and leaves contactsMap unchanged. Collections.sort is stable, so
     * entries the comparator ties keep their map iteration order.
     */
    fun sort(context: Context?, contactsMap: Map<String, Contact>): LinkedList<Map.Entry<String, Contact>> {
        val contactsList = LinkedList(contactsMap.entries)
        Collections.sort(contactsList, object : Comparator<Map.Entry<String, Contact>> {
            override fun compare(
                entryFirst: Map.Entry<String, Contact>,
                entrySecond: Map.Entry<String, Contact>
            ): Int {
                val contactFirst = entryFirst.value
                val contactSecond = entrySecond.value
                if (contactFirst != null && contactSecond != null) {
                    val nameFirst = contactFirst.getVisibleName(context)
                    val nameSecond = contactSecond.getVisibleName(context)
                    if (!nameFirst.isNullOrEmpty() && !nameSecond.isNullOrEmpty()) {
                        // This check reads getContactName, not the visible name compared below.
                        // For example, "Anna" against "555-1234": only the second is number-like,
                        // so Anna sorts first (-1).
                        val isFirstContactNameLikeNumber = isNameLikeNumber(contactFirst)
                        val isSecondContactNameLikeNumber = isNameLikeNumber(contactSecond)
                        return when {
                            isFirstContactNameLikeNumber && isSecondContactNameLikeNumber -> {
                                nameFirst.compareTo(nameSecond, ignoreCase = true)
                            }
                            isFirstContactNameLikeNumber -> {
                                1
                            }
                            isSecondContactNameLikeNumber -> {
                                -1
                            }
                            else -> {
                                // Two personal contacts whose given names match (ignoring case)
                                // are compared by given name joined with family name.
                                if (contactFirst is Contact.Personal && contactSecond is Contact.Personal) {
                                    val firstContactPersonalName = contactFirst.givenName
                                    val secondContactPersonalName = contactSecond.givenName
                                    if (firstContactPersonalName != null &&
                                        !firstContactPersonalName.isEmpty() &&
                                        firstContactPersonalName.equals(secondContactPersonalName, ignoreCase = true)
                                    ) {
                                        return (firstContactPersonalName + contactFirst.familyName).compareTo(
                                            secondContactPersonalName + contactSecond.familyName,
                                            ignoreCase = true
                                        )
                                    }
                                }
                                nameFirst.compareTo(nameSecond, ignoreCase = true)
                            }
                        }
                    } else if (TextUtils.isEmpty(nameFirst) && !TextUtils.isEmpty(nameSecond)) {
                        return 1
                    } else if (TextUtils.isEmpty(nameSecond) && !TextUtils.isEmpty(nameFirst)) {
                        return -1
                    }
                } else if (contactFirst == null && contactSecond != null && !contactSecond.getVisibleName(context).isNullOrEmpty()) {
                    return 1
                } else if (contactSecond == null && contactFirst != null && !TextUtils.isEmpty(contactFirst.getVisibleName(context))) {
                    return -1
                }
                // Reached when names tie neither way, such as both empty.
                return compareRemoteNumbers(entryFirst.key, entrySecond.key)
            }
        })
        return contactsList
    }

    internal fun compareRemoteNumbers(numberFirst: String?, numberSecond: String?): Int {
        // The !! throws if either key is null.
        val e164NumberFirst = PhoneNumberFormatter.getMessagingFormatNumber(numberFirst!!)
        val e164NumberSecond = PhoneNumberFormatter.getMessagingFormatNumber(numberSecond!!)
        return e164NumberFirst.compareTo(e164NumberSecond)
    }

    // True when the name holds only phone number characters
    internal fun isNameLikeNumber(contact: Contact?): Boolean {
        return contact != null && TextUtils.isEmpty(contact.getContactName().replace("[+#*0-9\\s-]".toRegex(), ""))
    }
}
