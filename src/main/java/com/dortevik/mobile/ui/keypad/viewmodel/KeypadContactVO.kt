/*
 * Pairs a contact with its presence status for one keypad contacts row.
 */
package com.dortevik.mobile.ui.keypad.viewmodel

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class KeypadContactVO(val contact: Contact, val presenceStatus: PresenceStatus)
