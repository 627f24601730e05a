package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores in the view state whether media can be attached.
 */
internal class CollectAttachMediaAvailability(
    private val model: BaseComposerViewModel
) : FlowCollector<Boolean> {

    /**
     * Replaces only attachMediaAvailable; copy keeps every other view state field unchanged.
     */
    override suspend fun emit(value: Boolean) {
        model.viewState = model.viewState.copy(isAttachMediaAvailable = value)
    }
}
