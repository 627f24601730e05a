package com.dortevik.android.asl.threads

import com.dortevik.android.asl.models.Contact

/**
 * Represents a user with associated thread data.
 */
interface ThreadUserDomainModel {
    val contact: Contact?
    /**
     * The number is its own member, not read from the contact.
     */
    val number: String
}
