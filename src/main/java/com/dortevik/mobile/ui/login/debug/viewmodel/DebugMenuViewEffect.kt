/*
 * One-off events the debug menu view model emits: show a saved-setting message, warn that the
 * process will terminate, or close the menu.
 */
package com.dortevik.mobile.ui.login.debug.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class DebugMenuViewEffect : Effect {
    class ShowSettingsSavedMessage(
        val settingsType: DebugSettingsType,
        val savedValue: Boolean
    ) : DebugMenuViewEffect()

    class ShowTerminatingWarning(
        val terminatingReason: TerminatingReason
        ): DebugMenuViewEffect()

    object CloseDebugMenu : DebugMenuViewEffect()
}
