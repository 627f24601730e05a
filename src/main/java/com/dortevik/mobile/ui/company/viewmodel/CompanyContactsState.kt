/*
 * Screen state for the company contacts list: a loading flag and the items.
 */
package com.dortevik.mobile.ui.company.viewmodel

import com.dortevik.mobile.ui.company.models.CompanyContactVO

data class CompanyContactsState(val isLoading: Boolean, val contacts: List<CompanyContactVO>) {
    companion object {
        val empty = CompanyContactsState(isLoading = false, listOf())
    }
}
