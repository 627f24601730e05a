/*
 * A closed set of Effect values the business contacts view model can send to its view. Most cases
 * carry no data; ShowContactDetails carries the contact and ContactNotImportedViewEffect an Int
 * string resource id.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.Effect

sealed class BusinessContactsViewEffect : Effect {
    object AddContact : BusinessContactsViewEffect()

    object ImportPersonalContacts : BusinessContactsViewEffect()

    data class ShowContactDetails(val contact: Contact.Business) :
        BusinessContactsViewEffect()

    data class ContactNotImportedViewEffect(val errorStringRes: Int) : BusinessContactsViewEffect()

    object ContactImportedViewEffect : BusinessContactsViewEffect()

    object CreateBusinessContact : BusinessContactsViewEffect()
}
