/*
 * Asks the view model to request the contact info again each time the upstream flow emits,
 * ignoring the Unit value.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import kotlinx.coroutines.flow.FlowCollector

private class ContactCollector(private val viewModel: ContactDetailsViewModel) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.requestContactInfo()
    }
}
