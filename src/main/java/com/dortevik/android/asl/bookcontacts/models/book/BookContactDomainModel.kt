/*
 * Pairs a contact's name with the list of phone numbers kept for it in a book.
 */
package com.dortevik.android.asl.bookcontacts.models.book

data class BookContactDomainModel(
        val name: String,
        val numbers: List<String>
)
