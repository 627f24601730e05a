/*
 * Immutable screen state for choosing boxes. A null list means the boxes have not been loaded yet,
 * which is distinct from an empty list.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.boxes.viewmodel

import com.dortevik.android.asl.messagingboxes.domain.models.MessagingBoxDomainModel
import com.dortevik.mobile.viewmodelutils.ViewState

data class ChooseBoxesViewState(
    val boxes: List<MessagingBoxDomainModel>?
) : ViewState
