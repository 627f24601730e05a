/*
 * Closed set of call-transfer steps: confirmations for an extension, own voicemail, another
 * voicemail or a cellular number, plus Default. The data-class variants default every field to an
 * empty string.
 */
package com.dortevik.android.asl.models

sealed class CallTransferState {
    data class ExtentionConfirmation(val ext: String = "", val name: String = "") : CallTransferState()

    object MyVoicemailConfirmation: CallTransferState()

    data class AnotherVoicemailConfirmation(val phoneNumber: String = "", val name: String = "") :
        CallTransferState()

    data class CellularConfirmation(val phoneNumber: String = "") :
        CallTransferState()

    object Default: CallTransferState()
}
