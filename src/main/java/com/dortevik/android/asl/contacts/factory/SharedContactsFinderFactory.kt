/*
 * Builds a shared-contacts finder backed by a new shared contacts repository. It returns null when
 * the type excludes shared lookup or phone books are unavailable, and ContactsFinderImpl then
 * passes null on as its shared finder.
 */
package com.dortevik.android.asl.contacts.factory

import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import com.dortevik.android.asl.bookcontacts.repository.PhoneBooksRepositoryFactory
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.contacts.finders.shared.SharedContactsFinderImpl
import com.dortevik.android.asl.models.Contact

class SharedContactsFinderFactory {
    companion object {
        /**
         * A null type, which is the default, passes all three type checks, so only phone book
         * availability decides the result.
         */
        fun create(
            type: FinderType? = null
        ): TypeContactFinder<Contact.Shared>? {
            // The type checks come first and && short-circuits, so PhoneBooksAvailabilityChecker
            // is not called for the three excluded types.
            return if (
                type != FinderType.INCEPTION_NUMBER
                && type != FinderType.CONTACT_DETAILS_EXTENSION
                && type != FinderType.CONTACT_DETALS_PERSONAL
                && PhoneBooksAvailabilityChecker.isBookContactsAvailable()
            ) {
                SharedContactsFinderImpl(PhoneBooksRepositoryFactory.createSharedContactsRepository())
            } else {
                null
            }
        }
    }
}
