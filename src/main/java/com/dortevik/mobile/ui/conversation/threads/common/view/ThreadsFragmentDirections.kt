/*
 * Builds the navigation directions for the conversation threads list. Each companion function
 * returns a NavDirections whose actionId picks the navigation action and whose arguments Bundle
 * carries its values under fixed keys. The two private data classes build a fresh Bundle on each
 * read of arguments. The three actions without arguments use ActionOnlyNavDirections. The private
 * constructor leaves the companion functions as the only way in.
 */
package com.dortevik.mobile.ui.conversation.threads.common.view

import android.net.Uri
import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

/**
 * Actions from the conversation threads list; they use the same action ids and argument keys as
 * the threads list of the home graph.
 */
class ThreadsFragmentDirections private constructor() {

    /**
     * Data-class equality compares Array fields by reference, so two directions built from
     * distinct arrays with equal contents are not equal.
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
                // The keys must match the argument names that the destination reads; a mismatch
                // leaves its argument at the graph's default.
                val result = Bundle()
                result.putStringArray("remote_numbers", this.remoteNumbers)
                result.putString("notification_type", this.notificationType)
                result.putBoolean("request_message_focus", this.requestMessageFocus)
                return result
            }
    }

    private data class ActionToNewConversationFragment(
        val contentUri: Array<Uri>? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_newConversationFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null contentUri is still stored, as a null value under "media".
                result.putParcelableArray("media", this.contentUri)
                return result
            }
    }

    companion object {
        /**
         * The defaults repeat those of the data class, so callers that leave arguments out get the
         * same Bundle as the data class's own defaults.
         */
        fun actionToThreadMessagesFragment(
            remoteNumbers: Array<String>,
            notificationType: String? = "null",
            requestMessageFocus: Boolean = false
        ): NavDirections = ActionToThreadMessagesFragment(remoteNumbers, notificationType, requestMessageFocus)

        fun actionToNewConversationFragment(
            contentUri: Array<Uri>? = null
        ): NavDirections = ActionToNewConversationFragment(contentUri)

        fun actionToScheduleMessagingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_scheduleMessagingFragment)

        fun actionToSendBulkMessageFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_sendBulkMessageFragment)

        fun actionToBulkThreadsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_bulkThreadsFragment)
    }
}
