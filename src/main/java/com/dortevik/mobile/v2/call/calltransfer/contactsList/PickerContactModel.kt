/*
 * Data class that pairs a contact's name, lookup key and numbers with a call presence status for
 * picker rows.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import com.dortevik.android.asl.models.NumberModel
import com.dortevik.android.asl.models.webapi.CallPresenseStatus

data class PickerContactModel(
    val name: String,
    val lookUpKey: String,
    val numbers: List<NumberModel>,
    val callPresenceStatus: CallPresenseStatus
)
