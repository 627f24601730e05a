/*
 * Names the floating action button styles; NONE means hidden.
 */
package com.dortevik.mobile.ui.fab;

public enum FabType {
    UNITED_CONTACTS,
    FAVORITES,
    CONTACTS,
    KEYPAD,
    MESSAGING,
    NONE
}
