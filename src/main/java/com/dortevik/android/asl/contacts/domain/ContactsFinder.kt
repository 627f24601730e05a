/*
 * Resolves a number and optional remote name to a Contact, in suspending or blocking form.
 */
package com.dortevik.android.asl.contacts.domain

import com.dortevik.android.asl.models.Contact

interface ContactsFinder {
    suspend fun find(number: String?, remoteName: String?): Contact
    fun findBlocking(number: String?, remoteName: String?): Contact
}
