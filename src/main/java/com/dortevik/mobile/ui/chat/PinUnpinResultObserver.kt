/*
 * Collects the thread interactor's pin and unpin result flow with a PinUnpinResultCollector,
 * suspending while collection lasts.
 */
package com.dortevik.mobile.ui.chat

internal class PinUnpinResultObserver(private val fragment: ThreadMessagesFragment) {

    suspend fun observe() {
        fragment.threadInteractor.pinUnpinThreadsResult
            .collect(PinUnpinResultCollector(fragment))
    }
}
