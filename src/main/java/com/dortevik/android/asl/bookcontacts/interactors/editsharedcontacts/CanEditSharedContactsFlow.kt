/*
 * Passes every source value through CanEditSharedContactsCollector, with no buffering, in the
 * collecting coroutine.
 */
package com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CanEditSharedContactsFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            CanEditSharedContactsCollector(
                collector = collector,
            )
        )
    }
}
