/*
 * Filters numbers by account extension; a null account or extension yields an empty string.
 */
package com.dortevik.android.asl.account

import com.dortevik.android.asl.models.AccountModel

class AccountNumbersFilterByExtension : AccountNumbersFilter {
    override fun getFilter(account: AccountModel?): String {
        return account?.extension ?: ""
    }
}
