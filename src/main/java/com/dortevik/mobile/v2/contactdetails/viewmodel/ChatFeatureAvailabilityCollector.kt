/*
 * Rebuilds the displayed number rows each time chat availability changes. It combines the new flag
 * with the view model's stored blocked numbers, shared numbers, country code and other feature
 * flags.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.mobile.utilities.getNumberData

import kotlinx.coroutines.flow.FlowCollector

private class ChatFeatureAvailabilityCollector(private val viewModel: ContactDetailsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The emitted value is passed in directly and is not written to viewModel.isChatEnabled
        // here, so rebuilds by other collectors use that field instead.
        viewModel.viewState = viewModel.viewState.copy(
            numbers = viewModel.data.contactData.contact.getNumberData(
                isMessagingEnabled = viewModel.isMessagingEnabled,
                isChatEnabled = value,
                blockedNumbers = viewModel.blockedNumbers,
                sharedNumbers = viewModel.sharedNumbers,
                countryCode = viewModel.currentCountryCode,
                isFaxEnabled = viewModel.isFaxEnabled
            )
        )
    }
}
