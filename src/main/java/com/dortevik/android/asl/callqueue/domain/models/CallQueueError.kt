/*
 * Sealed error hierarchy on CustomError whose only case is the singleton RecipientNotRegistered.
 */
package com.dortevik.android.asl.callqueue.domain.models

import com.dortevik.android.asl.errorhandling.domain.CustomError

sealed class CallQueueError : CustomError() {
    object RecipientNotRegistered : CallQueueError()
}
