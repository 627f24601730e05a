/*
 * Holds the list screen's view state, and its getters derive from that state which of the empty
 * and add views to show.
 */
package com.dortevik.mobile.v2.messagingtemplates.list.viewmodel

import com.dortevik.mobile.v2.messagingtemplates.models.TemplatesVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class ListMessagingTemplatesState(
    val visibleTemplates: List<TemplatesVO>,
    val searchTerm: String,
    val isRefreshing: Boolean,
    val isSearchActive: Boolean,
    val isSelectingTemplate: Boolean,
    val isEditVisible: Boolean,
    val isDeleteVisible: Boolean,
    val isAddingNewTemplatesEnabled: Boolean,
) : ViewState {
    val anyTemplates get() = visibleTemplates.isNotEmpty()
    /**
     * The empty-list and empty-search getters split on isSearchActive, so they can never both be
     * true. For example, no templates with an active search gives isEmptySearch only.
     */
    val isEmptyList get() = !anyTemplates && !isSearchActive
    val isEmptySearch get() = !anyTemplates && isSearchActive
    /**
     * The add button shows only when the list has templates, no search is active and adding is
     * enabled.
     */
    val isAddNewVisible get() = !isSearchActive && anyTemplates && isAddingNewTemplatesEnabled
}
