/*
 * Default scenario: results go to the constructor callback, clearing disposes every Rx
 * subscription added to disposables, and handle and onScreenStop do nothing unless overridden.
 */
package com.dortevik.android.asl.sip.interactor

import io.reactivex.disposables.CompositeDisposable

abstract class BaseScenario(override val scenarioResultAction: (MviResult) -> Unit) : Scenario {

    protected val disposables = CompositeDisposable()

    override fun sendResult(result: MviResult) {
        scenarioResultAction.invoke(result)
    }

    override fun onCleared() {
        disposables.dispose()
    }

    override fun handle(action: ScenarioAction) {
        // nothing
    }

    override fun onScreenStop() {
        // nothing
    }
}
