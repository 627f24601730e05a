/*
 * Error type for failing to mark a message thread as unread.
 */
package com.dortevik.android.asl.messaging

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class MarkThreadAsUnreadError : CustomError() {
    object CannotMarkAsUnread : MarkThreadAsUnreadError()
}
