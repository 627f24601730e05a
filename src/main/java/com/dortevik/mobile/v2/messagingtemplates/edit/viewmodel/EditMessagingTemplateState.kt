/*
 * Immutable snapshot the edit-template screen renders: name, body, and Done, refresh and
 * duplicate-error flags.
 */
package com.dortevik.mobile.v2.messagingtemplates.edit.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class EditMessagingTemplateState(
    val name: String,
    val body: String,
    val isDoneEnabled: Boolean,
    val isRefreshing: Boolean,
    val isDuplicateError: Boolean
) : ViewState
