/*
 * Recomputes the presence status from the current number rows each time a presence update arrives.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel

import kotlinx.coroutines.flow.FlowCollector

private class UserPresenceCollector(private val viewModel: ContactDetailsViewModel) : FlowCollector<UsersPresenceDomainModel> {
    override suspend fun emit(value: UsersPresenceDomainModel) {
        // The emitted model itself is not read; only its arrival triggers the recompute.
        viewModel.viewState =
            viewModel.viewState.copy(presenceStatus = viewModel.getPresenceStatus(viewModel.viewState.numbers))
    }
}
