/*
 * Two screen modes: selecting a number or entering one.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel

enum class AddToSharedContactsViewMode {
    SELECT_NUMBER,
    ENTER_NUMBER,
}
