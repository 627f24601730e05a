/*
 * Picker UI state: a placeholder before setup, then the contact list settings.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactpicker

sealed class ContactPickerState {
    object Default: ContactPickerState()
    data class ContactListState(val showOnlyUsers: Boolean, val callerExt: String): ContactPickerState()
}
