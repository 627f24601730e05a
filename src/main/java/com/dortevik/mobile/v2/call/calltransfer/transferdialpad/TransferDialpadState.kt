/*
 * States the view model publishes for the screen: initial, country code loaded, target already on
 * a call, or number to add as a new call.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad

import com.dortevik.mobile.viewmodelutils.ViewState

sealed class TransferDialpadState : ViewState {
    data class AddNewCall(val phone: String) : TransferDialpadState()
    data class ContactIsInCall(val phone: String, val name: String?) : TransferDialpadState()
    data class Fetched(val countryCode: String) : TransferDialpadState()
    object Default : TransferDialpadState()
}
