/*
 * An immutable holder for a profile's name, email and optional fax number.
 */
package com.dortevik.android.asl.accountprefs.models

class ProfilePreferencesDomainModel(
    val name: String,
    val email: String,
    val faxNumber: String?
)
