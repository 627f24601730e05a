/*
 * Resolves a phone number to one contact of type T, or null.
 */
package com.dortevik.android.asl.contacts.finders

import com.dortevik.android.asl.models.Contact

interface TypeContactFinder<T: Contact> {
    suspend fun find(number: String): T?
}
