/*
 * The user actions the call transfer dialog sends to its view model's handle method. Only a
 * selected number carries data, namely the chosen voicemail number.
 */
package com.dortevik.mobile.v2.call.calltransfer.viewmodel

sealed class CallTransferDialogAction {

    object TransferToMyVoicemailClicked : CallTransferDialogAction()
    object TransferToAnotherVoicemailClicked : CallTransferDialogAction()
    object TransferToExtensionClicked : CallTransferDialogAction()
    object AttendedTransferSelected : CallTransferDialogAction()

    class TransferredNumberSelected(val number: String) : CallTransferDialogAction()
}
