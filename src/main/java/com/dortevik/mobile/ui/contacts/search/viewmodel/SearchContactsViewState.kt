/*
 * Immutable view state holding the mapped search result view objects.
 */
package com.dortevik.mobile.ui.contacts.search.viewmodel

import com.dortevik.mobile.ui.contacts.viewobjects.SearchResultVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class SearchContactsViewState(val contacts: List<SearchResultVO>): ViewState
