/*
 * Errors for the entered name; the single case marks an already-used name.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel

enum class InputNameError {
    ALREADY_USED,
}
