/*
 * Contract for composing messages: sending right away or after a delay to several receivers with
 * optional media, plus a flow telling whether media may be attached.
 */
package com.dortevik.android.asl.messagecompose.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import kotlinx.coroutines.flow.StateFlow

interface MessageComposerInteractor {

    val attachMediaAvailabilityFlow: StateFlow<Boolean>

    suspend fun sendMessage(receivers: List<String>, text: String, mediaIds: List<String>?): Result<Unit>

    suspend fun sendScheduledMessage(receivers: List<String>, text: String, mediaIds: List<String>?, delay: Long): Result<Unit>

    fun onCleared()
}
