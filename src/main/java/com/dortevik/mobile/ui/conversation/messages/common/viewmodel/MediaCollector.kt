/*
 * Stores each emitted item's thumbnail in the view model's media storage under its id, then
 * updates messages once per batch.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import com.dortevik.android.asl.multimedia.models.MediaDomainModel
import kotlinx.coroutines.flow.FlowCollector

internal class MediaCollector(
    private val viewModel: BaseMessagesViewModel
) : FlowCollector<List<MediaDomainModel>> {

    override suspend fun emit(value: List<MediaDomainModel>) {
        // A repeated id overwrites the earlier thumbnail.
        value.forEach { viewModel.mediaStorage[it.id] = it.thumbnail }
        viewModel.updateMessages()
    }
}
