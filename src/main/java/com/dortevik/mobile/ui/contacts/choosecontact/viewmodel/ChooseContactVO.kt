/*
 * Pairs a contact with the presence status shown beside it in the contact picker.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class ChooseContactVO(
    val contact: Contact,
    val presenceStatus: PresenceStatus
)
