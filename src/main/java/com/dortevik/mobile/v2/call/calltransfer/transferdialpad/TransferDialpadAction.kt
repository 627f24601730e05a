/*
 * Inputs the dialpad screen sends to its view model: a transfer attempt, a confirmed transfer,
 * back, or close.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad

sealed class TransferDialpadAction {
    data class TransferCallAction(val phone: String) : TransferDialpadAction()
    data class ConfirmTransferAction(val phone: String) : TransferDialpadAction()
    object PressBackAction : TransferDialpadAction()
    object CloseClickAction : TransferDialpadAction()
}
