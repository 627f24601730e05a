/*
 * Forwards only ThreadReady states to the wrapped collector, and every other ThreadState is
 * dropped without being emitted.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.threadmessages.domain.ThreadState
import kotlinx.coroutines.flow.FlowCollector

internal class ReadyThreadFilterCollector(
    private val collector: FlowCollector<ThreadState>
) : FlowCollector<ThreadState> {
    override suspend fun emit(value: ThreadState) {
        if (value is ThreadState.ThreadReady) collector.emit(value)
    }
}
