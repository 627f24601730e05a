/*
 * Thin pass-through that forwards password changes to `AccountAPI`, keeping the argument order and
 * returning the API's `Result` unchanged.
 */
package com.dortevik.android.asl.account.repositories

import com.dortevik.android.asl.account.apis.AccountAPI
import com.dortevik.android.asl.errorhandling.domain.Result

class AccountRepository(private val accountAPI: AccountAPI) {

    suspend fun updatePassword(accountId: String, ownerId: String, newPassword: String) : Result<Void?> {
        return accountAPI.changePassword(accountId, ownerId, newPassword)
    }

}
