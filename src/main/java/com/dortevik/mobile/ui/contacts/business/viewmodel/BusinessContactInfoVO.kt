/*
 * Holds a business contact's text fields as non-null strings; an empty string stands for a missing
 * value.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

data class BusinessContactInfoVO(
    val firstName: String,
    val lastName: String,
    val department: String,
    val company: String,
    val jobTitle: String,
    val addresses: String,
    val notes: String,
)
