/*
 * Contract between the dialpad screen and its logic. Call initViewModel with the picker type
 * first. Then send actions and observe the view states and one-shot effects.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad

import androidx.lifecycle.LiveData
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment
import com.dortevik.mobile.viewmodelutils.Effect
import com.dortevik.mobile.viewmodelutils.ViewState

interface TransferDialpadViewModel {
    fun sendAction(action: TransferDialpadAction)

    fun initViewModel(type: CallRouterContactPickerFragment.ContactPickerType)

    fun viewStates(): LiveData<ViewState>

    fun viewEffects(): LiveData<Effect>
}
