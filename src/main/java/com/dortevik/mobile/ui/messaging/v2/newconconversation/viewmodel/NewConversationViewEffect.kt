/*
 * One-shot UI effect that tells the screen which attachment error to show.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class NewConversationViewEffect : Effect {
    data class ShowAttachmentError(val error: AttachmentError) : NewConversationViewEffect()
}
