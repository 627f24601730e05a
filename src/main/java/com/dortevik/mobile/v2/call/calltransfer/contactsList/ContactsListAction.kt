/*
 * Lists the actions the transfer contacts list can request: transfer to a number, choose one of a
 * contact's numbers, open the dialpad, or refresh.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import com.dortevik.android.asl.models.NumberModel

sealed class ContactsListAction {
    data class TransferToNumber(val phone: String) : ContactsListAction()
    data class SelectPnoneNumber(val phones: List<NumberModel>, val name: String) : ContactsListAction()
    object ShowDialpad: ContactsListAction()
    object Refresh: ContactsListAction()
}
