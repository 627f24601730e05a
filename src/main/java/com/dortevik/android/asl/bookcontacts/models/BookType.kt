/*
 * Lists the book kinds; toString gives the lowercase constant name, so COMPANY prints as
 * "company".
 */
package com.dortevik.android.asl.bookcontacts.models

enum class BookType {
    COMPANY,
    SHARED,
    BUSINESS,
    UNKNOWN;

    override fun toString(): String =
        super.toString().lowercase()
}
