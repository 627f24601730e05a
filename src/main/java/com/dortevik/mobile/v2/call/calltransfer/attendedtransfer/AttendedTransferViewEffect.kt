/*
 * One-shot events the attended-transfer view model sends to the dialog: close it, enable transfer,
 * show success, or report an ended call.
 */
package com.dortevik.mobile.v2.call.calltransfer.attendedtransfer

import com.dortevik.mobile.viewmodelutils.Effect

sealed class AttendedTransferViewEffect : Effect {
    /**
     * Events to close a dialog
     */
    object CloseDialog: AttendedTransferViewEffect()

    object EnableTransferButton: AttendedTransferViewEffect()

    object ShowTransferredResult: AttendedTransferViewEffect()

    object CallWasEnded: AttendedTransferViewEffect()
}
