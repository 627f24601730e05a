package com.dortevik.mobile.ui.messaging.v2.threads.viewmodel

import com.dortevik.android.asl.messagingboxes.domain.models.BoxesBundle
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.models.DidsWithStatus
import com.dortevik.mobile.ui.threads.viewmodel.ThreadBoxVO

/**
 * The SMS boxes the user can send from, as the boxes toolbar shows them. isAvailable hides the
 * selector while the screen does not allow a box change (selection, deletion, offline).
 */
sealed class BoxesState {

    object Unsupported : BoxesState()

    data class SingleBox(
        val box: ThreadBoxVO,
        val isAvailable: Boolean = true
    ) : BoxesState() {
        val isVisible: Boolean get() = isAvailable
    }

    /**
     * unreadCount is the unread messages of the boxes other than the selected one.
     */
    data class Boxes(
        val boxes: List<ThreadBoxVO>,
        val selectedBox: ThreadBoxVO,
        val unreadCount: Int,
        val isAvailable: Boolean = true
    ) : BoxesState() {
        val isVisible: Boolean get() = isAvailable
    }

    companion object {
        /**
         * No loaded boxes give Unsupported; one box gives SingleBox; several give Boxes with the
         * selected box, or the first one while none is selected yet.
         */
        @JvmStatic
        fun from(bundle: BoxesBundle, isAvailable: Boolean = true): BoxesState {
            val boxes = bundle.boxesState.boxes
            if (bundle.boxesState.didStatus != DidsWithStatus.DidStatus.SUCCESS || boxes.isNullOrEmpty()) {
                return Unsupported
            }
            val boxVOs = boxes.map { it.parse(bundle.unreadCounts[it.boxId] ?: 0) }
            if (boxVOs.size == 1) {
                return SingleBox(boxVOs.first(), isAvailable)
            }
            val selectedBox = boxVOs.find { it.id == bundle.selectedBox?.boxId } ?: boxVOs.first()
            val unreadCount = boxVOs.filter { it.id != selectedBox.id }.sumOf { it.unreadMessagesCount }
            return Boxes(boxVOs, selectedBox, unreadCount, isAvailable)
        }
    }
}

fun MessagingBoxDomainModel.parse(unreadMessagesCount: Int): ThreadBoxVO = ThreadBoxVO(
    boxId,
    number,
    name,
    isShared,
    meta?.let { ThreadBoxVO.BoxesMetaData(it.index, it.boxesCount) },
    unreadMessagesCount,
    isMmsEnabled
)
