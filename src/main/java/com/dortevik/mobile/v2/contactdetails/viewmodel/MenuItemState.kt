/*
 * Holds visibility and enabled flags; a plain class, so equality is by reference.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

class MenuItemState(
    val isVisible: Boolean,
    val isEnabled: Boolean,
)
