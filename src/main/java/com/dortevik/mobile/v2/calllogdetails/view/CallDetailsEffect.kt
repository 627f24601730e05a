/*
 * Subtypes of one sealed effect class for the call log details screen, so a `when` over them can
 * cover every case; some carry contact IDs or a nullable phone number.
 */
package com.dortevik.mobile.v2.calllogdetails.view

import com.dortevik.android.asl.models.ContactModel
import com.dortevik.mobile.viewmodelutils.Effect

sealed class CallDetailsEffect : Effect {
    data class OpenConcreteThreadEffect(val data: HashMap<String, ContactModel>) : CallDetailsEffect()
    object OpenThreadMessagesEffect : CallDetailsEffect()
    /**
     * Both adding effects accept a null number; `lookupKey` may be null too.
     */
    data class OpenEditContact(val contactId: Long, val lookupKey: String?) : CallDetailsEffect()
    data class OpenAddContact(val number: String?) : CallDetailsEffect()
    data class OpenAddContactToExisting(val number: String?) : CallDetailsEffect()
}
