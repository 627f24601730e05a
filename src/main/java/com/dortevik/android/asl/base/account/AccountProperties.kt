/*
 * Collects the five account fields needed downstream, producing them only when every one is
 * present and non-empty.
 */
package com.dortevik.android.asl.base.account

import com.dortevik.android.asl.models.AccountModel

data class AccountProperties(
    val login: String,
    val extension: String,
    val accountId: String,
    val deviceId: String,
    val ownerId: String
)

/**
 * For example, an account whose ownerId is "" returns null, as does a null receiver.
 */
fun AccountModel?.getAccountProperties(): AccountProperties? {
    val currentAccount = this ?: return null

    val login = currentAccount.login ?: return null
    val extension = currentAccount.extension ?: return null
    val accountId = currentAccount.accountId ?: return null
    val deviceId = currentAccount.deviceId ?: return null
    val ownerId = currentAccount.ownerId ?: return null

    /**
     * Each value is already non-null after the elvis checks, so this test only rejects empty
     * strings.
     */
    if (login.isNullOrEmpty() || extension.isNullOrEmpty() || accountId.isNullOrEmpty() || deviceId.isNullOrEmpty() ||
        ownerId.isNullOrEmpty()
    ) {
        return null
    }

    return AccountProperties(login, extension, accountId, deviceId, ownerId)
}
