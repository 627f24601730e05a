/*
 * Carries one business contact's fields, each of them nullable; emails and numbers map a string
 * key to a list of values.
 */
package com.dortevik.android.asl.bookcontacts.models.business

data class BusinessContactDomainModel(
    val contactId: String?,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val jobTitle: String?,
    val department: String?,
    val emails: Map<String, List<String>>?,
    val numbers: Map<String, List<String>>?,
    val notes: String?,
    val addresses: String?
)
