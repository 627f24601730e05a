/*
 * A composer for sending one message to many receivers. It has no attachment interactor, so media
 * preparation always takes the base path. Bulk errors become their own view effects, and a
 * storage-limit flow is mirrored into the view state.
 */
package com.dortevik.mobile.ui.conversation.composer.messaging.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.messaging.bulk.domain.BulkMessagingComposerInteractor
import com.dortevik.android.asl.messaging.bulk.domain.model.SendBulkError
import com.dortevik.android.asl.messaging.limits.domain.interactor.MessagingLimitsInteractor
import kotlinx.coroutines.launch

class BulkMessagingComposerViewModel : BaseMessagingComposerViewModel(BulkMessagingComposerInteractor(), null) {

  /**
   * Declared above init so it is already set when collectLimits starts collecting.
   */
  val messagingLimitsInteractor = MessagingLimitsInteractor()

  init {
    // Collecting starts at construction on viewModelScope and is cancelled when the view model is
    // cleared.
    collectLimits()
  }

  override fun processSendingError(error: Error) {
    when (error) {
      is SendBulkError.CalleeNotAllowed -> {
        // The effect carries the current receiver count.
        setViewEffect(ComposerViewEffect.CalleeNotAllowed(receivers.size))
      }
      is SendBulkError.BulkFailed -> {
        setViewEffect(ComposerViewEffect.SendBulkFailed)
      }
      else -> {
        super.processSendingError(error)
      }
    }
  }

  override fun processScheduledError(error: Error) {
    when (error) {
      is SendBulkError.CalleeNotAllowed -> {
        // BulkFailed is not mapped here, so scheduling treats it like any other error through the
        // base handler.
        setViewEffect(ComposerViewEffect.CalleeNotAllowed(receivers.size))
      }
      else -> {
        super.processScheduledError(error)
      }
    }
  }

  private fun collectLimits() {
    viewModelScope.launch {
      // Each emission copies the state, changing only storageLimitExceeded, so the other fields
      // keep their latest values.
      messagingLimitsInteractor.storageLimitExceededFlow.collect { isExceeded ->
        viewState = viewState.copy(
          storageLimitExceeded = isExceeded,
        )
      }
    }
  }
}
