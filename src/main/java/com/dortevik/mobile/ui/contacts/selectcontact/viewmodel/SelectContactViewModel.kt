/*
 * Holds the selection screen's state, which starts with an empty checked list that the activity
 * later replaces. On creation it also starts a coroutine that fetches company contacts.
 */
package com.dortevik.mobile.ui.contacts.selectcontact.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.bookcontacts.interactors.company.CompanyContactsInteractor
import com.dortevik.android.asl.bookcontacts.interactors.company.CompanyContactsInteractorBookImpl
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class SelectContactViewModel : BaseViewModel<SelectContactViewState>() {

    private val companyBookInteractor: CompanyContactsInteractor = CompanyContactsInteractorBookImpl()

    init {
        viewState = SelectContactViewState(checkedList = listOf())
        viewModelScope.launch {
            companyBookInteractor.getCompanyContacts(true, null, false)
        }
    }

    fun setCheckedList(list: List<String>) {
        // Assigns a new state object built with copy instead of changing the current one.
        viewState = viewState.copy(checkedList = list)
    }
}
