/*
 * Lists the one-off UI events the shared contacts list can emit as an Effect. Two of them carry
 * data: the phone number after a successful add, and a Contact to show details for. The other four
 * are singletons.
 */
package com.dortevik.mobile.ui.sharedcontacts.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.Effect

sealed class SharedContactsListViewEffect: Effect {

    object ShowErrorViewEffect: SharedContactsListViewEffect()

    object ShowAddToSharedContactsViewEffect: SharedContactsListViewEffect()

    object ShowAddToSharedContactsConfirmationViewEffect: SharedContactsListViewEffect()

    class ShowAddToSharedContactsSucceededViewEffect(val number: String) : SharedContactsListViewEffect()

    object ShowAddContactsInstructionsViewEffect: SharedContactsListViewEffect()

    class ShowContactDetailsViewEffect(val contact: Contact): SharedContactsListViewEffect()

}
