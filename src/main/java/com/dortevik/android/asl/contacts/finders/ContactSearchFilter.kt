/*
 * Pairs a search query's raw text with an optional number form derived from it.
 */
package com.dortevik.android.asl.contacts.finders

data class ContactSearchFilter(
    val raw: String,
    val number: String?
)
