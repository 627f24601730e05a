/*
 * Abstract scenario base that takes a coroutine scope and passes the result callback to
 * BaseScenario.
 */
package com.dortevik.android.asl.sip.interactor

import kotlinx.coroutines.CoroutineScope

abstract class CoroutineBaseScenario(
    private val coroutineScope: CoroutineScope,
    override val scenarioResultAction: (MviResult) -> Unit
) : BaseScenario(scenarioResultAction)
