package com.dortevik.android.asl.messagingboxes.domain.models

import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel

/**
 * The box that messages are sent from. NotInitialized lasts until the boxes are loaded; NoBox
 * means they are loaded but none matches the active number.
 */
sealed class SelectedBoxState {
    object NotInitialized : SelectedBoxState()

    object NoBox : SelectedBoxState()

    data class Selected(val box: MessagingBoxDomainModel) : SelectedBoxState()
}
