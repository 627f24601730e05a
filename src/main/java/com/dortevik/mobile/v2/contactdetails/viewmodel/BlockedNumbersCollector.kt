/*
 * Stores each emitted list of blocked numbers on the view model, then rebuilds the displayed
 * number rows from the contact using the latest feature flags and shared numbers.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.mobile.utilities.getNumberData

import kotlinx.coroutines.flow.FlowCollector

private class BlockedNumbersCollector(private val viewModel: ContactDetailsViewModel) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // This is assigned before the rebuild so that later rebuilds by the other collectors,
        // which read this field, also see the newest blocked list.
        viewModel.blockedNumbers = value
        // Only numbers is replaced; every other view-state field is carried over by copy.
        viewModel.viewState = viewModel.viewState.copy(
            numbers = viewModel.data.contactData.contact.getNumberData(
                isMessagingEnabled = viewModel.isMessagingEnabled,
                isChatEnabled = viewModel.isChatEnabled,
                blockedNumbers = viewModel.blockedNumbers,
                sharedNumbers = viewModel.sharedNumbers,
                countryCode = viewModel.currentCountryCode,
                isFaxEnabled = viewModel.isFaxEnabled
            )
        )
    }
}
