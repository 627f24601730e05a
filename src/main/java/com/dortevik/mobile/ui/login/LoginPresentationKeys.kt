/*
 * Compile-time login visual switches; SHOW_LOADING_IMAGE seeds the loading screen's view state.
 */
package com.dortevik.mobile.ui.login

object LoginPresentationKeys {
    const val SHOW_START_IMAGE = true
    const val SHOW_START_LOGO_SUBTITLE = true
    const val SHOW_LOADING_IMAGE = true
}
