/*
 * Returns a new owner-id filter when isKazooUsers is true, otherwise a new extension filter.
 */
package com.dortevik.android.asl.account

object AccountNumbersFilterFactory {

    fun create(isKazooUsers: Boolean): AccountNumbersFilter {
        return if (isKazooUsers) {
            AccountNumbersFilterByOwnerId()
        } else {
            AccountNumbersFilterByExtension()
        }
    }
}
