/*
 * Turns raw message data into display strings. Message text gets a localized fallback when it is
 * empty, and message states become short labels.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view.bubbles

import android.content.Context

import com.dortevik.mobile.R
import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.State

object MessageHelper {
    private const val STATE_SENT = "Sent"
    private const val STATE_DELIVERED = "Delivered"
    private const val STATE_READ = "Read"
    private const val STATE_PENDING = "Sending..."

    /**
     * Both null and "" produce the localized unsupported-media string; any other text is returned
     * unchanged.
     */
    fun getMessageDisplayText(context: Context, textRaw: String?) : String {
        return if (textRaw.isNullOrEmpty()) {
            context.getString(R.string.MediaMessagesNotSupported)
        } else {
            textRaw
        }
    }

    /**
     * Four states map to fixed English labels, and every error, created, pending-delete or unknown
     * state yields "". Because the when is an expression with no else branch, adding a new State
     * value forces an update here.
     */
    fun getReadableMessageState(messageState: State): String {
        return when(messageState) {
            State.PENDING -> STATE_PENDING
            State.DELIVERED -> STATE_DELIVERED
            State.SENT -> STATE_SENT
            State.READ -> STATE_READ
            State.ERROR_LIMIT_REACHED,
            State.ERROR_NON_RETRY,
            State.ERROR_RETRY,
            State.CREATED,
            State.PENDING_DELETE,
            State.UNKNOWN -> ""
        }
    }
}
