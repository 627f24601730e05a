/*
 * Filters numbers by account owner id; a null account or owner id yields an empty string.
 */
package com.dortevik.android.asl.account

import com.dortevik.android.asl.models.AccountModel

class AccountNumbersFilterByOwnerId : AccountNumbersFilter {
    override fun getFilter(account: AccountModel?): String {
        return account?.ownerId ?: ""
    }
}
