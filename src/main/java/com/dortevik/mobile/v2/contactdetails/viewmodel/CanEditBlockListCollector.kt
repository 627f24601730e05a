/*
 * Each time the permission to edit the block list changes, recomputes whether the more option is
 * visible, based on the contact's type.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.mobile.utilities.getContactType

import kotlinx.coroutines.flow.FlowCollector

private class CanEditBlockListCollector(private val viewModel: ContactDetailsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val contactType = viewModel.data.contactData.contact.getContactType()
        // Only isMoreVisible changes; the remaining view-state fields are kept by copy.
        viewModel.viewState = viewModel.viewState.copy(
            isMoreVisible = viewModel.isMoreVisible(type = contactType, canEditBlockList = value)
        )
    }
}
