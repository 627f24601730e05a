/*
 * Turns a CallExplanation into the icon, caller label and explanation text for display. Each
 * function first splits incoming from outgoing calls. Incoming cases then split on extension type:
 * a USER is shown by its formatted number and every other type by its contact name. Anonymous
 * outgoing calls take the anonymous icon and label.
 */
package com.dortevik.mobile.v2.call.explanation

import android.content.Context

import androidx.annotation.DrawableRes

import com.dortevik.android.asl.contacts.domain.extension.ExtensionType.*
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.mobile.R
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.getNumber

@DrawableRes
fun CallExplanation.getContactIconRes(): Int =
    when (this) {
        is CallExplanation.IncomingCallExplanation -> {
            // Incoming calls always use the extension's type icon, because only outgoing
            // explanations carry an anonymous flag.
            extensionContact.explanationIconRes
        }
        is CallExplanation.OutgoingCallExplanation -> {
            if (isAnonymous) R.drawable.ic_anonymous_24dp
            else extensionContact.explanationIconRes
        }
    }

fun CallExplanation.getWhoCallName(context: Context): String =
    when (this) {
        is CallExplanation.IncomingCallExplanation -> {
            when (extensionContact.type) {
                // A USER extension is shown by its number in the COUNTRY_WITH_PLUS_AND_BRACKETS
                // format rather than by a name.
                USER -> AbsPhoneNumberFormatter.getNumberInFormat(
                    extensionContact.getNumber(),
                    AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS_AND_BRACKETS
                )
                // These branches list every remaining type, so the when needs no else; a new
                // extension type needs a branch here and in the other switches.
                RING_GROUP, VR, CONFERENCE, SHARED_VM_BOX, PAGING_GROUP, CALL_QUEUE, SHARED_EXTERNAL_LINE -> {
                    extensionContact.getContactName(context)
                }
            }
        }
        is CallExplanation.OutgoingCallExplanation -> {
            if (isAnonymous) {
                context.getString(R.string.Anonymous)
            } else {
                // A non-anonymous outgoing call always shows the number, whatever the extension
                // type.
                AbsPhoneNumberFormatter.getNumberInFormat(
                    extensionContact.getNumber(),
                    AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS_AND_BRACKETS
                )
            }
        }
    }

fun CallExplanation.getExplanationText(context: Context): String =
    when (this) {
        is CallExplanation.IncomingCallExplanation -> {
            when (extensionContact.type) {
                // Pairs with getWhoCallName: a USER gets DirectCallTo beside its number, and other
                // types get RedirectFrom beside their name.
                USER -> {
                    context.getString(R.string.DirectCallTo)
                }
                RING_GROUP, VR, CONFERENCE, SHARED_VM_BOX, PAGING_GROUP, CALL_QUEUE, SHARED_EXTERNAL_LINE -> {
                    context.getString(R.string.RedirectFrom)
                }
            }
        }
        is CallExplanation.OutgoingCallExplanation -> {
            context.getString(R.string.MakingCallFrom)
        }
    }

/**
 * Icon for each extension type. getContactIconRes uses it for incoming calls and for non-anonymous
 * outgoing calls.
 */
val Contact.Extension.explanationIconRes: Int
    @DrawableRes
    get() = when (this.type) {
        USER -> R.drawable.ic_company_24dp
        RING_GROUP -> R.drawable.ic_ring_group_24dp
        VR -> R.drawable.ic_virtual_receptionist_24dp
        CONFERENCE -> R.drawable.ic_conference_24dp
        SHARED_VM_BOX -> R.drawable.ic_shared_vm_box_24dp
        PAGING_GROUP -> R.drawable.ic_pagging_group_24dp
        CALL_QUEUE -> R.drawable.ic_call_queue_24dp
        SHARED_EXTERNAL_LINE -> R.drawable.ic_shared_line_24dp
    }
