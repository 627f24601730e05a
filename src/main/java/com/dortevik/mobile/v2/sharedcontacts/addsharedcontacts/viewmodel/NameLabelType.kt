/*
 * Selects which of two labels the name field shows.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel

enum class NameLabelType {
    ENTER_NAME,
    NAME_IN_SHARED_LIST
}
