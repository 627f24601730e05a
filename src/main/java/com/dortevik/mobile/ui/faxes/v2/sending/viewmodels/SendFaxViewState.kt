/*
 * Holds the send-fax screen state: attachments with their total size and error, sender, cover
 * page, fax boxes and whether sending is allowed.
 */
package com.dortevik.mobile.ui.faxes.v2.sending.viewmodels

import com.dortevik.android.asl.faxes.v2.interactor.models.sending.AttachedFile
import com.dortevik.android.asl.faxes.v2.interactor.models.sending.Sender
import com.dortevik.mobile.ui.views.boxselection.ToolbarBoxesState
import com.dortevik.mobile.viewmodelutils.ViewState

data class SendFaxViewState(
    val attachment: Attachment,
    val sender: Sender?,
    val coverPage: SendFaxViewModel.CoverPageVO,
    val faxBoxes: ToolbarBoxesState?,
    val sendEnabled: Boolean
) : ViewState {

    /**
     * `error` is null when the attachments have no problem.
     */
    data class Attachment(val files: Collection<AttachedFile>, val size: Long, val error: AttachmentError?)

    /**
     * The reasons an attachment set can be rejected.
     */
    enum class AttachmentError {
        LIMIT_EXCEEDED, FILE_INCORRECT_FORMAT, FILE_NOT_READABLE
    }
}
