/*
 * Holds the ordered category tabs that the contact category screen shows.
 */
package com.dortevik.mobile.ui.contacts

import com.dortevik.mobile.viewmodelutils.ViewState

data class ContactCategoryViewState(val categories: List<ContactCategoryTabVO>) : ViewState
