/*
 * Loads the scheduled message list through the view model's scheduled interactor and returns its
 * Result as is, without filtering by thread.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel

private suspend fun ThreadMessagesViewModel.getScheduledMessagesResult(): Result<List<DelayedMessageDomainModel>> {
    return scheduledInteractor.getScheduledMessageList()
}
