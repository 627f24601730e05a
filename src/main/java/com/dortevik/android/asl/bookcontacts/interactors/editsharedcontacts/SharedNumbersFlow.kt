/*
 * Converts a flow of shared contacts states into a flow of number lists by collecting the source
 * through SharedNumbersCollector, one output for each state.
 */
package com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts

import com.dortevik.android.asl.contacts.domain.shared.SharedContactsState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SharedNumbersFlow(
    private val source: Flow<SharedContactsState>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(
            SharedNumbersCollector(
                collector = collector,
            )
        )
    }
}
