/*
 * Contract for the picker view model: one-time setup by picker type, observable state, and
 * forwarding user actions.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker

import androidx.lifecycle.LiveData

interface ContactPickerViewModel {
    val contactPickerState: LiveData<ContactPickerState>
    fun initViewModel(type: CallRouterContactPickerFragment.ContactPickerType)
    fun sendAction(action: ContactPickerAction)
}
