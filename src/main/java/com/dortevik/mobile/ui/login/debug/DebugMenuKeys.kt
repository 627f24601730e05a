/*
 * Groups constant extension, number, username and password strings used together for a debug menu.
 */
package com.dortevik.mobile.ui.login.debug

object DebugMenuKeys {
    const val DEBUG_MENU_EXTENSION = "9999"
    const val DEBUG_MENU_NUMBER = "666-272"
    const val DEBUG_MENU_USERNAME = "debug tester"
    const val DEBUG_MENU_PASSWORD = "<debug-menu-password>"
}
