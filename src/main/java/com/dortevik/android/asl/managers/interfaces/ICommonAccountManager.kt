package com.dortevik.android.asl.managers.interfaces

import com.dortevik.android.asl.models.AccountModel

/**
 * The signed-in accounts kept on the device: the current account (with or without its secrets),
 * loading it from the server, and storing changes. Its members have the forms of
 * account.managers.IAccountManager, so the registered account manager serves both interfaces.
 */
interface ICommonAccountManager : IManager {

    fun getAccount(phoneNumber: String, extension: String): AccountModel?

    val currentAccount: AccountModel?

    /** The current account with its decrypted passwords. */
    val currentAccountFullCredentials: AccountModel?

    /** The current account with its SIP credentials. */
    val currentAccountSip: AccountModel?

    fun setCurrentAccount(account: AccountModel?)

    val allAccounts: List<AccountModel>

    val allAccountsWithoutCredentials: List<AccountModel>

    fun updateAccount(account: AccountModel?): Boolean

    fun updateAccountFullCredentials(account: AccountModel?): Boolean

    fun removeAccount(account: AccountModel?): Boolean

    /** Loads the current account's data from the server. */
    fun requestAccount()

    fun requestAccountFullCredentials()

    fun isAccountRequestInProgress(): Boolean

    fun updateCallingMode(callMode: AccountModel.CallMode?)

    fun updatePassword(newPassword: String, forceTokenUpdate: Boolean)
}
