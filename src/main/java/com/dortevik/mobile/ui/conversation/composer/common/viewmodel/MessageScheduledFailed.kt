/*
 * Hands the failure's error to processScheduledError and then clears isSending. A result that is
 * not Result.Failure makes the cast throw.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result

internal fun BaseComposerViewModel.messageScheduledFailed(result: Result<Unit>) {
    processScheduledError((result as Result.Failure).error)
    viewState = viewState.copy(isSending = false)
}
