/*
 * Joins first and last names with a space, treating null parts as empty.
 */
package com.dortevik.android.asl.accountprefs.impl.webapi

val UserAccountPrefsModel.fullName: String
    get() = "${firstName ?: ""} ${lastName ?: ""}"
