/*
 * Defines the Effect events for the contact category screen: a request to add contacts to a given
 * tab, a cancelled favorites deletion carrying a count, and a business contact import result,
 * either a failure with a string resource or a success.
 */
package com.dortevik.mobile.ui.contacts

import androidx.annotation.StringRes
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName
import com.dortevik.mobile.viewmodelutils.Effect

sealed class ContactCategoryViewEffect: Effect {

    data class AddContactsViewEffect(val contactsTabName: ContactsTabName) :
        ContactCategoryViewEffect()

    data class CancelDeletingFavoritesViewEffect(val count: Int) : ContactCategoryViewEffect()
    data class BusinessContactNotImportedViewEffect(
        @StringRes val errorStringRes: Int
    ) : ContactCategoryViewEffect()
    object BusinessContactImportedViewEffect : ContactCategoryViewEffect()
}
