/*
 * Defines the one user action the contact picker accepts: opening the dialpad.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker

sealed class ContactPickerAction {
    object OpenDialpad: ContactPickerAction()
}
