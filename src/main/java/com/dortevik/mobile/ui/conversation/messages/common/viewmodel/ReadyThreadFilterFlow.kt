/*
 * A flow of thread states that passes on only ThreadReady values by wrapping each downstream
 * collector in a ReadyThreadFilterCollector.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.threadmessages.domain.ThreadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReadyThreadFilterFlow(
    private val source: Flow<ThreadState>
) : Flow<ThreadState> {
    override suspend fun collect(collector: FlowCollector<ThreadState>) {
        source.collect(ReadyThreadFilterCollector(collector))
    }
}
