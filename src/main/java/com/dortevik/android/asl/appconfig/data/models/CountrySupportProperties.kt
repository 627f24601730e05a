/*
 * Groups support contact details (four phone number lists, a ticket address and an email address),
 * any of which may be null.
 */
package com.dortevik.android.asl.appconfig.data.models

internal class CountrySupportProperties(
    val supportPhoneNumbers: List<String>?,
    val weWorkSupportPhoneNumbers: List<String>?,
    val usSupportPhoneNumbers: List<String>?,
    val overseasSupportPhoneNumbers: List<String>?,
    val supportTicketAddress: String?,
    val supportEmailAddress: String?,
)
