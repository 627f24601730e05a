/*
 * Declares a file-private string constant holding the repository's log prefix.
 */
package com.dortevik.android.asl.bookcontacts.repository.book

private const val LOG_TAG = "BookContactsRepositoryImpl:"
