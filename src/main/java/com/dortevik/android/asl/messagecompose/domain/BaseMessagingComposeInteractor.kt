package com.dortevik.android.asl.messagecompose.domain

import com.dortevik.android.asl.errorhandling.domain.Result

/**
 * Both sends report their outcome as Result<Unit>. mediaIds are attachment ids, so callers pass
 * ids from MediaUploaded here.
 */
interface BaseMessagingComposeInteractor {
    /**
     * Sends a message with the provided text and media attachments.
     * @param text Message text
     * @param mediaIds List of media attachment IDs
     */
    suspend fun sendMessage(
        receivers: List<String>,
        text: String,
        mediaIds: List<String>?
    ): Result<Unit>

    /**
     * Sends a scheduled message with the provided text and media attachments.
     * @param text Message text
     * @param mediaIds List of media attachment IDs
     * @param delay Delay before the message is sent
     */
    suspend fun sendScheduledMessage(
        receivers: List<String>,
        text: String,
        mediaIds: List<String>?,
        delay: Long
    ): Result<Unit>
}
