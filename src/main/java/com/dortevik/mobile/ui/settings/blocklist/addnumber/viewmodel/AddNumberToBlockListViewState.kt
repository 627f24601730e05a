/*
 * Screen state: the current input error, or null, and whether Done is enabled.
 */
package com.dortevik.mobile.ui.settings.blocklist.addnumber.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class AddNumberToBlockListViewState(
    val error: InputNumberError?,
    val isDoneEnabled: Boolean
): ViewState
