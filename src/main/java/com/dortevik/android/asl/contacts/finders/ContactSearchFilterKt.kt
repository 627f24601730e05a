/*
 * Extension helpers that turn a query string into a ContactSearchFilter and test whether a filter
 * holds usable text.
 */
@file:JvmName("ContactSearchFilterKt")

package com.dortevik.android.asl.contacts.finders

import com.dortevik.android.asl.utils.ContactUtils

/**
 * Null and whitespace-only raw text both count as empty.
 */
fun ContactSearchFilter?.isNullOrEmpty() = this == null || this.raw.isBlank()

fun String?.toContactSearchFilter() : ContactSearchFilter? {
    // Blank or null input gives null; any other input always yields a filter, whose number is null
    // when ContactUtils returns null or an empty string.
    return this?.takeIf { it.isNotBlank() } ?.let { str ->
        ContactUtils
            .numberWithoutPlusAndSeparatorsOrNull(str)
            .takeIf { (it?.length ?: 0) > 0 }
            .let { digits ->
                ContactSearchFilter(raw = str, number = digits)
            }
    }
}
