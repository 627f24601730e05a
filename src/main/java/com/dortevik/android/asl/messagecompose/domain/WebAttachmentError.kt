/*
 * Connection and quota failures, each also a ComposerAttachmentError, so they fit the error field
 * of the attachment failure events.
 */
package com.dortevik.android.asl.messagecompose.domain

sealed class WebAttachmentError : ComposerAttachmentError() {
    object NoConnection : WebAttachmentError()
    object AirplaneConnection : WebAttachmentError()
    object UnableConnection : WebAttachmentError()
    object InsufficientStorage : WebAttachmentError()
    object MonthlyLimitReached : WebAttachmentError()
}
