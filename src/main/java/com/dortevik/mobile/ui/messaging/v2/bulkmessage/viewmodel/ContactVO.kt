/*
 * Pairs a contact with its thread identifier and presence status. Only isDelivered is a var, so it
 * can change after construction.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkmessage.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.messaging.ThreadIdentifier
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class ContactVO(
    val contact: Contact,
    val threadId: ThreadIdentifier,
    var isDelivered: Boolean,
    val presenceStatus: PresenceStatus
)
