/*
 * Lists the four states of the shared-contacts list screen: Loading keeps the last shown contacts
 * visible, and Empty carries whether the how-to-add hint appears.
 */
package com.dortevik.mobile.ui.sharedcontacts.viewmodel

import com.dortevik.mobile.ui.sharedcontacts.models.SharedContactVO
import com.dortevik.mobile.viewmodelutils.ViewState

sealed class SharedContactsListViewState: ViewState {
    object NotInitialized: SharedContactsListViewState()
    class Loading(val cachedContacts: List<SharedContactVO>): SharedContactsListViewState()
    class Loaded(val contacts: List<SharedContactVO>): SharedContactsListViewState()
    class Empty(val howToAddVisible: Boolean): SharedContactsListViewState()
}
