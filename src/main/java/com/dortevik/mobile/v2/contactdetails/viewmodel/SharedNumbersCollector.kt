/*
 * Stores each emitted list of shared numbers on the view model, then rebuilds the displayed number
 * rows from the contact using the latest feature flags and blocked numbers.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.mobile.utilities.getNumberData

import kotlinx.coroutines.flow.FlowCollector

private class SharedNumbersCollector(private val viewModel: ContactDetailsViewModel) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // This is assigned first so that later rebuilds by the other collectors, which read this
        // field, use the new shared list.
        viewModel.sharedNumbers = value
        // Only numbers is replaced; every other view-state field is kept by copy.
        viewModel.viewState = viewModel.viewState.copy(
            numbers = viewModel.data.contactData.contact.getNumberData(
                isMessagingEnabled = viewModel.isMessagingEnabled,
                isChatEnabled = viewModel.isChatEnabled,
                blockedNumbers = viewModel.blockedNumbers,
                sharedNumbers = value,
                countryCode = viewModel.currentCountryCode,
                isFaxEnabled = viewModel.isFaxEnabled
            )
        )
    }
}
