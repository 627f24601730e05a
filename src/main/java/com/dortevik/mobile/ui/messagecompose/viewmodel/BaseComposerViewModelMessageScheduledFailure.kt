/*
 * Reports a failed scheduling's error, then clears the sending flag.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result

fun BaseComposerViewModel.messageScheduledFailure(result: Result<Unit>) {
    // A result that is not a Failure throws ClassCastException here.
    result as Result.Failure
    processScheduledError(result.error)
    viewState = viewState.copy(isSending = false)
}
