/*
 * Holds a single constant access code string under a debug name.
 */
package com.dortevik.mobile.ui.login.debug

object DebugKeys {
    const val DEBUG_ACCESS_CODE = "<debug-access-code>"
}
