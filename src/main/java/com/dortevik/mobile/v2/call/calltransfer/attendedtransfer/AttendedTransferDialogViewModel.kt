/*
 * The contract the attended-transfer dialog relies on: call initViewModel right after creation,
 * send user actions to handle, and observe viewStates and viewEffects.
 */
package com.dortevik.mobile.v2.call.calltransfer.attendedtransfer

import androidx.lifecycle.LiveData
import com.dortevik.mobile.viewmodelutils.Effect
import com.dortevik.mobile.viewmodelutils.ViewState

interface AttendedTransferDialogViewModel {

    fun initViewModel()

    fun handle(action: AttendedTransferAction)

    fun viewEffects(): LiveData<Effect>

    fun viewStates(): LiveData<ViewState>
}
