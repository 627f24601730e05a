package com.dortevik.android.asl.messagingboxes.models

import com.dortevik.android.asl.models.DidsWithStatus

/**
 * boxes is null until a box list has been loaded; only a SUCCESS didStatus comes with boxes.
 */
data class MessagingBoxesState(
    val didStatus: DidsWithStatus.DidStatus,
    val boxes: List<MessagingBoxDomainModel>? = null,
)
