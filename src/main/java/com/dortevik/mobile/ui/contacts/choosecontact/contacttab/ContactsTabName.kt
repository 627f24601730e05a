/*
 * Gives each contacts tab an integer type and finds tabs by type or by name.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.contacttab

enum class ContactsTabName(val type: Int) {
    COMPANY(0),
    FAVORITE(1),
    SHARED(2),
    PERSONAL(3),
    BUSINESS(4);

    companion object {

        /**
         * Unmatched types yield COMPANY, whereas fromName returns null.
         */
        fun fromType(type: Int) = values().firstOrNull { it.type == type } ?: COMPANY

        fun fromName(name: String) = values().firstOrNull { it.name == name }
    }
}
