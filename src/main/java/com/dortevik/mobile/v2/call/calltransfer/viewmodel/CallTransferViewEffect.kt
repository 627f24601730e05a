/*
 * The one-shot effects the view model emits: either a list of named voicemail numbers to pick
 * from, or a contact picker opened in a given selection mode.
 */
package com.dortevik.mobile.v2.call.calltransfer.viewmodel

import com.dortevik.mobile.v2.call.calltransfer.view.TransferNumbersData
import com.dortevik.mobile.viewmodelutils.Effect

sealed class CallTransferViewEffect : Effect {
    class ShowPickNumbers(val voicemailTransferData: List<TransferNumbersData>) :
        CallTransferViewEffect()

    class OpenContactPicker(val pickerType: CallTransferDialogViewModel.SelectContactType) :
        CallTransferViewEffect()
}
