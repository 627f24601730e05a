package com.dortevik.android.asl.v2.mapper

import android.net.Uri
import android.provider.ContactsContract
import java.security.MessageDigest

/**
 * A server URL in the form the Retrofit base URLs and the config comparisons use: trimmed and
 * ending with "/".
 */
fun String.normalizeUrl(): String {
    val url = trim()
    return if (url.isEmpty() || url.endsWith("/")) url else "$url/"
}

/**
 * The address book contact's URI for this lookup key (its photo loads from it).
 */
fun String.toLookupUri(): Uri =
    Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(this))

/**
 * MD5 of the UTF-8 bytes as 32 lowercase hex digits (Kazoo's user credentials hash).
 */
fun String.toMD5Hash(): String =
    MessageDigest.getInstance("MD5")
        .digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
