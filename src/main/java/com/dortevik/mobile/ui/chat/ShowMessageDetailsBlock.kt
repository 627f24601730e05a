/*
 * Fetches the full details of one message and opens them in a new activity, then ends the
 * selection action mode. A failed or empty response shows an error snackbar instead.
 */
package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.mobile.ui.messaging.v2.SmsMessageDetailsActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Show message details in new activity
 */
internal class ShowMessageDetailsBlock(
    private val fragment: ThreadMessagesFragment,
    private val messageVO: ChatMessageVO,
    private val actionModeCallback: ThreadMessagesActionModeCallback
) : suspend CoroutineScope.() -> Unit {

    /**
     * Because this class implements the suspend scope function type, an instance can be passed
     * straight to a coroutine launcher as its block.
     */
    override suspend operator fun invoke(coroutineScope: CoroutineScope) {
        val chatInteractor = fragment.webServiceManager.messagingV2Interactor
        val res = chatInteractor.getMessageDetails(messageVO.id)

        if (res is Result.Success && res.data != null) {
            fragment.startActivity(
                SmsMessageDetailsActivity.createIntent(
                    fragment.requireContext(),
                    res.data
                )
            )

            fragment.mActionMode?.finish()

        } else {
            actionModeCallback.showMessageDetailsError()
        }
    }

}
