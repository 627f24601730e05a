/*
 * Declares a file-private log tag constant; nothing else is defined here.
 */
package com.dortevik.android.asl.bookcontacts.repository.business

private const val LOG_TAG = "BusinessContactsRepositoryImpl:"
