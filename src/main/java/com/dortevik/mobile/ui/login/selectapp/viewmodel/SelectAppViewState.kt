/*
 * Screen state for access-code entry: logo visibility, the loading indicator and whether the save
 * button is enabled.
 */
package com.dortevik.mobile.ui.login.selectapp.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class SelectAppViewState(
    val isLogoVisible: Boolean,
    val isLoading: Boolean,
    val isSaveCodeButtonEnabled: Boolean
) : ViewState
