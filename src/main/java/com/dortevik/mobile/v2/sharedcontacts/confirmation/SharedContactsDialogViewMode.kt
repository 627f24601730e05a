/*
 * CONFIRMATION asks before adding; SUCCEEDED shows the added number.
 */
package com.dortevik.mobile.v2.sharedcontacts.confirmation

enum class SharedContactsDialogViewMode {
    CONFIRMATION,
    SUCCEEDED
}
