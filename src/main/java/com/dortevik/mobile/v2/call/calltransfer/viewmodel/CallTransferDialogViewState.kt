/*
 * Holds which transfer options the dialog shows. Every flag is true until the view model narrows
 * it.
 */
package com.dortevik.mobile.v2.call.calltransfer.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class CallTransferDialogViewState(
    val toExtension: Boolean = true,
    val toAnotherVoicemail: Boolean = true,
    val toMyVoicemail: Boolean = true,
    val attendedTransfer: Boolean = true,
) : ViewState
