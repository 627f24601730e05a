/*
 * Immutable state for creating a business contact: one info value plus lists of number and email
 * items.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class CreateBusinessContactViewState(
    val info: BusinessContactInfoVO,
    val numbers: List<BusinessContactItemVO>,
    val emails: List<BusinessContactItemVO>
) : ViewState
