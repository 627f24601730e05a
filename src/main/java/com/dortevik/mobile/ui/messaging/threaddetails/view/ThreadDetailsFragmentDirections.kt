/*
 * Turns navigation requests from the thread details screen into NavDirections objects that a
 * navigation controller can follow. Callers use the two companion factories, which hide the
 * private action classes. Each class pairs a fixed action id with a Bundle of its arguments,
 * stored under string keys that the target screen reads back.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.view

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavDirections
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R

class ThreadDetailsFragmentDirections private constructor() {

    companion object {
        /**
         * Every argument has a default, so a plain call opens the new conversation screen with
         * participants mode off and no contacts or media.
         */
        fun actionToNewConversationFragment(
            addParticipantsMode: Boolean = false,
            contacts: Array<Contact>? = null,
            media: Array<Uri>? = null
        ): NavDirections =
            ActionToNewConversationFragment(
                addParticipantsMode,
                contacts,
                media
            )

        /**
         * Only remoteNumbers is required; the other two arguments fall back to their defaults when
         * omitted.
         */
        fun actionToThreadMessagesFragment(
            remoteNumbers: Array<String>,
            notificationType: String? = "null",
            requestMessageFocus: Boolean = false
        ): NavDirections =
            ActionToThreadMessagesFragment(
                remoteNumbers,
                notificationType,
                requestMessageFocus
            )
    }

    private data class ActionToNewConversationFragment(
        val addParticipantsMode: Boolean = false,
        val contacts: Array<Contact>? = null,
        val media: Array<Uri>? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_newConversationFragment

        override val arguments: Bundle
            get() {
                // A fresh Bundle is built on each read, so it always mirrors this instance's
                // fields.
                val result = Bundle()
                result.putBoolean("add_participants_mode", this.addParticipantsMode)
                result.putParcelableArray("contacts", this.contacts)
                result.putParcelableArray("media", this.media)
                return result
            }
    }

    private data class ActionToThreadMessagesFragment(
        val remoteNumbers: Array<String>,
        val notificationType: String? = "null",
        val requestMessageFocus: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_threadMessagesFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // These key strings must match the argument names the destination reads, or the
                // values will not be found there.
                result.putString("notification_type", this.notificationType)
                result.putBoolean("request_message_focus", this.requestMessageFocus)
                result.putStringArray("remote_numbers", this.remoteNumbers)
                return result
            }
    }
}
