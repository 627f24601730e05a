/*
 * Builds a personal book name by prefixing the owner id, so "42" becomes "Personal_42".
 */
package com.dortevik.android.asl.bookcontacts.mappers.business

class BusinessBookName {
    companion object {
        private const val BOOK_PERSONAL_PREFIX = "Personal_"

        fun getName(ownerId: String) = "$BOOK_PERSONAL_PREFIX${ownerId}"
    }
}
