/*
 * Fetches details for one selected message through the fragment's chat manager and shows them in a
 * dialog titled with the MessageDetails string. show suspends, so it must be called from a
 * coroutine. The callback's error display covers two cases: a success that carries no data, and a
 * failure that the fragment's error handler does not handle.
 */
package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.chat.models.ChatMessageDetailsDomain
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.MaterialDialogFragment

class MessageDetailsAction(private val fragment: ThreadMessagesFragment,
                           private val selectedMessage: ChatMessageVO,
                           private val callback: ThreadMessagesActionModeCallback) {

    //region Message Details.
    suspend fun show() {
        val chatManager = fragment.chatManager
        val messageDetailsResult = chatManager.getMessageDetails(ChatMessageDomainModelExt.convertToDomainModel(selectedMessage))
        when (messageDetailsResult) {
            is Result.Success -> {
                val messageDetails = messageDetailsResult.data
                // A success with null data falls through the elvis operator to the callback's
                // error display.
                messageDetails?.let {
                    val context = fragment.requireActivity()
                    MaterialDialogFragment.createDialog(fragment.getString(R.string.MessageDetails),
                            MessageDetails.getDetailsString(context, messageDetails), null, null, null)
                            .show(context.supportFragmentManager)
                } ?: callback.showMessageDetailsError()
            }
            else -> {
                // processDomainError returns false when the handler did not deal with the failure,
                // and only then is the generic error shown.
                if (!fragment.chatDomainErrorHandler.processDomainError(messageDetailsResult as Result.Failure<ChatMessageDetailsDomain>)) {
                    callback.showMessageDetailsError()
                }
            }
        }
    }
    //endregion
}
