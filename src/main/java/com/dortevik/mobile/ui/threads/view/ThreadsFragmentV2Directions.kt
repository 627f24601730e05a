/*
 * Builds the NavDirections that the threads list uses to navigate. Callers go through the
 * companion functions, because the constructor and both data classes are private. The two actions
 * that carry arguments build a new Bundle from their fields each time arguments is read. The other
 * three actions carry no arguments and need only their action id, so they use
 * ActionOnlyNavDirections.
 */
package com.dortevik.mobile.ui.threads.view

import android.net.Uri
import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R

/**
 * Actions from the threads list; the argument keys are those read by the destinations' Args
 * classes.
 */
class ThreadsFragmentV2Directions private constructor() {

    /**
     * Every read of arguments writes all three keys, including default values, so the destination
     * finds each key on every call.
     */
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
                result.putStringArray("remote_numbers", this.remoteNumbers)
                result.putString("notification_type", this.notificationType)
                result.putBoolean("request_message_focus", this.requestMessageFocus)
                return result
            }
    }

    /**
     * When contacts or uris is null, that key is still written, with a null value. The uris field
     * is stored under the key "media".
     */
    private data class ActionToNewConversationFragment(
        val addParticipantsMode: Boolean = false,
        val contacts: Array<Contact>? = null,
        val uris: Array<Uri>? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_newConversationFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("add_participants_mode", this.addParticipantsMode)
                result.putParcelableArray("contacts", this.contacts)
                result.putParcelableArray("media", this.uris)
                return result
            }
    }

    /**
     * Callers get only the NavDirections interface, never the private classes behind it.
     */
    companion object {
        fun actionToThreadMessagesFragment(
            remoteNumbers: Array<String>,
            notificationType: String? = "null",
            requestMessageFocus: Boolean = false
        ): NavDirections = ActionToThreadMessagesFragment(remoteNumbers, notificationType, requestMessageFocus)

        fun actionToNewConversationFragment(
            addParticipantsMode: Boolean = false,
            contacts: Array<Contact>? = null,
            uris: Array<Uri>? = null
        ): NavDirections = ActionToNewConversationFragment(addParticipantsMode, contacts, uris)

        /**
         * These three actions carry no arguments, so the action id alone is enough for navigation.
         */
        fun actionToScheduleMessagingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_scheduleMessagingFragment)

        fun actionToSendBulkMessageFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_sendBulkMessageFragment)

        fun actionToBulkThreadsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_bulkThreadsFragment)
    }
}
