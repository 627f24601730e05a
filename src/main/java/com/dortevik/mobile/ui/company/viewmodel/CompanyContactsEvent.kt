/*
 * Signals sent to the company contacts screen when contact data changes.
 */
package com.dortevik.mobile.ui.company.viewmodel

sealed class CompanyContactsEvent {
    object ContactsStatusUpdated : CompanyContactsEvent()
    object NativeContactsUpdated : CompanyContactsEvent()
}
