/*
 * Receives the key of a clicked preference and can be passed as a lambda.
 */
package com.dortevik.mobile.ui.settings

fun interface PreferencesClickHandler {
  fun handlePreferenceClick(key: String)
}
