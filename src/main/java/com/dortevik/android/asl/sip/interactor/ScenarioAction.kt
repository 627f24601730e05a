/*
 * Lists the actions a Scenario can handle; ToggleRecording is the only one.
 */
package com.dortevik.android.asl.sip.interactor

enum class ScenarioAction {
    ToggleRecording
}
