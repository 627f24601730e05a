/*
 * Declares the account manager contract. It covers the stored accounts, which one is current and
 * its observable readiness, and the dynamic, direct and fax numbers tied to accounts. It also
 * covers password changes. Several lookups come in pairs: a fire-and-forget `...Async()` call
 * returning nothing, and a blocking or suspending call that returns a `Result`. Account-mutating
 * methods accept nullable `AccountModel` arguments and report success as a Boolean.
 */
package com.dortevik.android.asl.account.managers

import com.dortevik.android.asl.dynamicnumbers.domain.models.DynamicNumberDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.directnumbers.models.DirectNumbersDomainModel
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import kotlinx.coroutines.flow.StateFlow
import java.io.IOException

interface IAccountManager {
    companion object {
        /**
         * Shared string constants, so implementers and callers use identical key text rather than
         * repeating the literals.
         */
        const val LAST_ACTIVE_ACCOUNT_LOGIN = "last_active_account_login"
        const val LAST_ACTIVE_ACCOUNT_EXTENSION = "last_active_account_extension"
    }

    /**
     * The three values that `currentAccountState` can hold.
     */
    enum class AccountState {
        NONE,
        NO_ONBOARDING,
        READY
    }

    fun isAccountRequestInProgress(): Boolean

    val allAccounts: List<AccountModel>
    val allAccountsWithoutCredentials: List<AccountModel>

    fun getAccount(phoneNumber: String, extension: String): AccountModel?

    val currentAccount: AccountModel?
    val currentAccountFullCredentials: AccountModel?

    val currentAccountSip: AccountModel?

    val currentAccountState: StateFlow<AccountState>

    /**
     * The returned Boolean lets callers tell whether the removal took effect. A null argument is
     * allowed by the signature.
     */
    fun removeAccount(account: AccountModel?): Boolean

    fun setCurrentAccount(account: AccountModel?)

    fun updateAccount(account: AccountModel?): Boolean
    fun updateAccountFullCredentials(account: AccountModel?): Boolean

    fun getNumbersFilterForAccount(account: AccountModel?): String?

    fun getFaxNumbersLocal(): List<String>

    /**
     * Returns nothing, so results reach callers only through other members, unlike the suspending
     * `getDynamicNumbers()`.
     */
    fun getDynamicNumbersAsync()

    suspend fun getDynamicNumbers(): Result<List<DynamicNumberDomainModel>>

    fun getDirectNumbers(): Result<DirectNumbersDomainModel>

    fun getDirectNumbersAsync()

    val directNumbersLocal: DirectNumbersDomainModel

    fun requestAccount()

    fun restoreCurrentAccount()

    fun updateCurrentAccountState()

    fun updateCallingMode(callMode: AccountModel.CallMode?)

    /**
     * The getter is annotated so Java callers see the checked `IOException` and `NetworkException`
     * and must handle them.
     */
    @get:Throws(IOException::class, NetworkException::class)
    val ownDirectNumbers: ArrayList<String>

    /**
     * This overload takes explicit account and user identifiers. The overload below takes only the
     * new password.
     */
    suspend fun updatePassword(newPassword: String, accountId: String, userId: String): Result<Void?>

    suspend fun updatePassword(newPassword: String): Result<Void?>

}
