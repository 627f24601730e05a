/*
 * Pairs an extension's call presence status with its parsed phone number and name.
 */
package com.dortevik.android.asl.models.webapi

import com.google.i18n.phonenumbers.Phonenumber

data class KazooExtensionPresence(
    val status: CallPresenseStatus,
    val phone : Phonenumber.PhoneNumber,
    val name: String
)
