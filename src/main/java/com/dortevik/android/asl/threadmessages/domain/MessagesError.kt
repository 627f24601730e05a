/*
 * Closed set of message failures, so when expressions can cover every case exhaustively.
 */
package com.dortevik.android.asl.threadmessages.domain

sealed class MessagesError {
    object UnsufficientStorage : MessagesError()
    object DailyLimitReached : MessagesError()
    object MonthlyLimitReached : MessagesError()
    object UnknownError : MessagesError()
}
