/*
 * Contract for a scenario that handles ScenarioActions, reacts to screen and active-call lifecycle
 * calls, and emits MviResults.
 */
package com.dortevik.android.asl.sip.interactor

interface Scenario {

    val actions: Set<ScenarioAction>

    fun onScreenStart()

    fun onScreenStop()

    fun onActiveCallChanged()

    fun onCleared()

    val scenarioResultAction: ((MviResult) -> Unit)?

    fun sendResult(result: MviResult)

    fun handle(action: ScenarioAction)
}
