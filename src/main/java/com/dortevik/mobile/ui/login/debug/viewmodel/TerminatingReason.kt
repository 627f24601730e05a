/*
 * Names the kinds of change after which the debug menu warns that the process will terminate.
 */
package com.dortevik.mobile.ui.login.debug.viewmodel

enum class TerminatingReason {
    FIREBASE_SETTINGS_CHANGES,
    REMOTE_CONFIG_CHANGES,
    PREDEFINED_APP_CHANGES,
}
