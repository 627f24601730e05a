/*
 * The closed set of user actions that the attended-transfer dialog passes to its view model's
 * handle method.
 */
package com.dortevik.mobile.v2.call.calltransfer.attendedtransfer

sealed class AttendedTransferAction {

    object CancelAction : AttendedTransferAction()

    object CloseAction : AttendedTransferAction()

    object TransferAction : AttendedTransferAction()

}
