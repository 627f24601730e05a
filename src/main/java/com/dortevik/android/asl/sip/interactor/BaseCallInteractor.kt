/*
 * Fans screen lifecycle and active-call changes out to the subclass's scenario list in list order,
 * and routes each action to one scenario; subclasses emit into the protected mutable flow, exposed
 * read-only as resultFlow.
 */
package com.dortevik.android.asl.sip.interactor

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

abstract class BaseCallInteractor : CallInteractor {

    protected val _resultFlow = MutableSharedFlow<MviResult>()
    override val resultFlow: SharedFlow<MviResult> = _resultFlow.asSharedFlow()

    protected abstract val scenarios: List<Scenario>

    protected fun handleScenarioAction(action: ScenarioAction) {
        // Only the first scenario listing the action handles it; unmatched actions are ignored.
        scenarios.find { it.actions.contains(action) }?.handle(action)
    }

    override fun onScreenStart() {
        scenarios.forEach(Scenario::onScreenStart)
    }

    override fun onScreenStop() {
        scenarios.forEach(Scenario::onScreenStop)
    }

    override fun onCleared() {
        scenarios.forEach(Scenario::onCleared)
    }

    fun onActiveCallChanged() {
        scenarios.forEach(Scenario::onActiveCallChanged)
    }
}
