/*
 * State that holds the checked strings the screen gets through its intent.
 */
package com.dortevik.mobile.ui.contacts.selectcontact.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class SelectContactViewState(var checkedList: List<String>) : ViewState
