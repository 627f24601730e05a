/*
 * Effects the personal contact screen emits: asking to choose among a list of Contact.Personal
 * entries, or reporting one selected contact.
 */
package com.dortevik.mobile.ui.contacts

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.viewmodelutils.Effect

sealed class PersonalContactViewEffect : Effect {
    data class ChooseNumberViewEffect(val numberList: List<Contact.Personal>) :
        PersonalContactViewEffect()

    data class ContactSelectedViewEffect(val contact: Contact.Personal) :
        PersonalContactViewEffect()
}
