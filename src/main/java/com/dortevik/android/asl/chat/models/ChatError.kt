/*
 * Chat-specific CustomError cases; the only one is exceeding the pinned-thread limit.
 */
package com.dortevik.android.asl.chat.models

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class ChatError : CustomError() {
    object MaxLimitForPinnedThreadsError : ChatError()
}
