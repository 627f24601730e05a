/*
 * Names the two toggles whose saves produce a settings-saved message.
 */
package com.dortevik.mobile.ui.login.debug.viewmodel

enum class DebugSettingsType {
    IGNORE_FETCHED_CONFIG,
    BYPASS_MFA,
}
