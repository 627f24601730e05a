/*
 * Composer for bulk messages, built with the bulk interactor and no attachment interactor. For
 * both immediate and scheduled sends, a CalleeNotAllowed error becomes a view effect that carries
 * the current receiver count. Any other error goes to the base class handling.
 */
package com.dortevik.mobile.ui.messaging.v2.messagecomposer.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.messaging.bulk.domain.BulkMessagingComposerInteractor
import com.dortevik.android.asl.messaging.bulk.domain.model.SendBulkError
import com.dortevik.mobile.ui.messagecompose.viewmodel.BaseComposerViewModel

class BulkMessagingComposerViewModel : BaseMessagingComposerViewModel(BulkMessagingComposerInteractor(), null) {
    /**
     * For example, with 3 receivers a CalleeNotAllowed error emits CalleeNotAllowed(3).
     */
    override fun processSendingError(error: Error) {
        when (error) {
            is SendBulkError.CalleeNotAllowed -> setViewEffect(BaseComposerViewModel.ComposerViewEffect.CalleeNotAllowed(receivers.size))
            else -> super.processSendingError(error)
        }
    }

    /**
     * Same mapping as the immediate send, applied to scheduled sends.
     */
    override fun processScheduledError(error: Error) {
        when (error) {
            is SendBulkError.CalleeNotAllowed -> setViewEffect(BaseComposerViewModel.ComposerViewEffect.CalleeNotAllowed(receivers.size))
            else -> super.processScheduledError(error)
        }
    }
}
