/*
 * Describes one book by id and type; the owner id defaults to null when omitted.
 */
package com.dortevik.android.asl.bookcontacts.models

data class BookDataModel(
    val id: String,
    val type: BookType,
    val ownerId: String? = null
)
