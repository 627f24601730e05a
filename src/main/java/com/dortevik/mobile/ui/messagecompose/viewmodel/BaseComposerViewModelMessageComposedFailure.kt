/*
 * Reports a failed send's error, then clears the sending flag.
 */
package com.dortevik.mobile.ui.messagecompose.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result

fun BaseComposerViewModel.messageComposedFailure(result: Result<Unit>) {
    // A result that is not a Failure throws ClassCastException here.
    result as Result.Failure
    processSendingError(result.error)
    viewState = viewState.copy(isSending = false)
}
