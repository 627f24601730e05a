/*
 * Defines the closed set of one-shot instructions that the messages view model sends to its screen
 * through the Effect contract: show a toast or dialog, open a viewer, copy or share text, or close
 * the screen. Because the class is sealed, a when over it can handle every case without an else
 * branch.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import android.net.Uri
import com.dortevik.android.asl.multimedia.errors.MediaError
import com.dortevik.mobile.viewmodelutils.Effect

sealed class MessagesViewEffect : Effect {
    /**
     * Objects carry no payload, so every emission of one of them is the same instance.
     */
    object ShowMessageCouldNotBeDisplayedToastEffect : MessagesViewEffect()
    object ThreadDeletedEffect : MessagesViewEffect()
    object ShowInsufficientStorageErrorEffect : MessagesViewEffect()

    /**
     * Unlike the data classes here, this is a plain class, so two instances with the same
     * remoteNumbers are compared by reference and are not equal.
     */
    class ShowScheduledMessages(val remoteNumbers: List<String>) : MessagesViewEffect()
    data class CopyMessageTextEffect(val messageText: String) : MessagesViewEffect()
    data class ShareMessageTextEffect(val messageText: String) : MessagesViewEffect()
    object ShowUnsupportedActionEffect : MessagesViewEffect()
    class ShowDeleteMessagesConfirmationEffect(val messagesToDelete: List<MessageItemVO>) : MessagesViewEffect()
    object DidChanged : MessagesViewEffect()
    class ShowRetryMessageConfirmationEffect(val retryMessage: MessageItemVO) : MessagesViewEffect()
    class ShowErrorNonRetryDialogEffect(val message: MessageItemVO) : MessagesViewEffect()
    class ShowRetryOverMonthlyLimitConfirmationEffect(val message: MessageItemVO) : MessagesViewEffect()
    object InvalidRecipientsEffect : MessagesViewEffect()
    object ShowMonthlyMessagesLimitErrorEffect : MessagesViewEffect()
    object ShowDailyMessagesLimitErrorEffect : MessagesViewEffect()
    object ShowConnectionErrorEffect : MessagesViewEffect()
    /**
     * Locates the media by Uri, whereas OpenMessagingViewer below identifies it by a string media
     * id; both carry the MIME type.
     */
    data class OpenNativeViewer(
        val uri: Uri,
        val mimeType: String
    ) : MessagesViewEffect()

    data class OpenMessagingViewer(
        val mediaId: String,
        val mimeType: String
    ) : MessagesViewEffect()
    data class ShowThreadDetailsEffect(val recipients: List<String>) : MessagesViewEffect()
    data class ShowMediaErrorEffect(val error: MediaError) : MessagesViewEffect()
    data class ShowMessageDetails(val details: MessageDetailsVO) : MessagesViewEffect()
    class ShowThreadPinnedUnpinnedMessageEffect(val pinned: Boolean) : MessagesViewEffect()
    object ShowMaximumPinnedThreadsLimitReachedEffect : MessagesViewEffect()
    /**
     * This effect and the next carry only the thread id, so the receiver needs no other state to
     * act on them.
     */
    data class ShowDeleteThreadConfirmation(val threadId: String) : MessagesViewEffect()
    data class SetDeleteThreadIdResultAndCloseScreen(val threadId: String) : MessagesViewEffect()
}
