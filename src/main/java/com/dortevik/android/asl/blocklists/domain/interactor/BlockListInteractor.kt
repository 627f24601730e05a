/*
 * Gates block-list reads and edits behind feature flags and the signed-in account, then hands the
 * work to BlockListManager. Collaborators are fetched from ServiceManager on each access rather
 * than held. Reads need the enabled flag and edits need the edit flag. Each call also needs the
 * current account's properties, and a missing flag or account is returned as an
 * UnavailableFeatureError or LogoutError failure rather than thrown. Construction starts a preload
 * on an IO scope that runs until onCleared cancels it. canBeBlocked checks a number against
 * existing blocks, shared contacts and company extensions, in that order.
 */
package com.dortevik.android.asl.blocklists.domain.interactor

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.blocklists.domain.manager.BlockListManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.models.AccountModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class BlockListInteractor {

    /**
     * These flows are for collectors, while blockListEnabled and canEditBlockListEnabled read the
     * current value.
     */
    val isBlockListEnabled: Flow<Boolean> = featureManagerObserver.isBlockListsEnabled

    val canEditBlockList: Flow<Boolean> = featureManagerObserver.isBlockListsEditEnabled

    // Emits an empty list while the block list feature is disabled
    val blockedNumbers: Flow<List<String>> =
        featureManagerObserver.isBlockListsEnabled
            .combine(blockListManager.getBlockedNumbers()) { isFeatureEnabled, blockList ->
                if (!isFeatureEnabled) {
                    // combine reruns this whenever either flow emits, so turning the flag back on
                    // brings back the manager's latest list.
                    return@combine emptyList()
                }
                blockList
            }

    /**
     * The owner must call this when done, because the scope is cancelled only here; it also stops
     * a preload still in flight.
     */
    fun onCleared() {
        coroutineScope.cancel()
    }

    /**
     * These are getters with no backing field, so the initializers above can use them before this
     * point in the class. A wrong registration only fails, with a ClassCastException, when the
     * property is read.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val blockListManager: BlockListManager
        get() = serviceManager.getManagerV2("block_list") as BlockListManager

    private val featureManagerObserver: IFeatureManagerObserver
        get() = serviceManager.getManagerV2("feature_manager") as IFeatureManagerObserver

    private val extensionManager: ExtensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager

    private val sharedContactsManager: SharedContactsManager
        get() = serviceManager.getManagerV2("shared_contacts_manager") as SharedContactsManager

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    /**
     * This must stay above the init block, because initializers run in declaration order and init
     * launches on this scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    init {
        // Preload the blocked numbers when the interactor is created
        coroutineScope.launch {
            // The Result is ignored, so a disabled feature or a missing account just ends the
            // preload quietly.
            loadBlockedNumbers()
        }
    }

    /**
     * This is null when the app config or its country is missing.
     */
    private val countryCode: String?
        get() = appConfigManager.appConfig?.country?.countryCode

    val blockListEnabled: Boolean
        get() = featureManagerObserver.isBlockListsEnabled.value

    val canEditBlockListEnabled: Boolean
        get() = featureManagerObserver.isBlockListsEditEnabled.value

    private suspend fun loadBlockedNumbers(): Result<List<String>> {
        // The flag is checked before the account, so a disabled feature is reported even when no
        // one is signed in.
        if (!blockListEnabled) {
            return Result.Failure(Error.UnavailableFeatureError)
        }

        val accountProperties = currentAccount.getAccountProperties()
            ?: return Result.Failure(Error.LogoutError)

        return blockListManager.getBlockedNumbers(accountProperties)
    }

    suspend fun updateBlockedNumbers(): Result<List<String>> {
        if (!blockListEnabled) {
            return Result.Failure(Error.UnavailableFeatureError)
        }

        val accountProperties = currentAccount.getAccountProperties()
            ?: return Result.Failure(Error.LogoutError)

        return blockListManager.updateBlockList(accountProperties)
    }

    /**
     * Wraps the number in a one-element list, so it passes the same edit-flag and account checks.
     */
    suspend fun addNumberToBlockList(number: String): Result<Unit> {
        return addNumbersToBlockList(listOf(number))
    }

    suspend fun addNumbersToBlockList(numbers: List<String>): Result<Unit> {
        // Edits check the edit flag, not the enabled flag.
        if (!canEditBlockListEnabled) {
            return Result.Failure(Error.UnavailableFeatureError)
        }

        val accountProperties = currentAccount.getAccountProperties()
            ?: return Result.Failure(Error.LogoutError)

        return blockListManager.addNumbersToBlockList(accountProperties, numbers)
    }

    suspend fun removeNumbersFromBlockList(numbers: List<String>): Result<Unit> {
        if (!canEditBlockListEnabled) {
            return Result.Failure(Error.UnavailableFeatureError)
        }

        val accountProperties = currentAccount.getAccountProperties()
            ?: return Result.Failure(Error.LogoutError)

        // Removal also needs the config country code. Without it the call fails with LogoutError
        // before the manager is reached.
        val currentCountryCode = countryCode ?: return Result.Failure(Error.LogoutError)
        return blockListManager.removeNumbersFromBlockList(accountProperties,
            numbers,
            currentCountryCode)
    }

    /**
     * This runs synchronously and needs no account, only the country code.
     */
    fun canBeBlocked(number: String): Result<AbilityToBlock> {
        val currentCountryCode = countryCode ?: return Result.Failure(Error.LogoutError)

        val blockedNumber = blockListManager.isBlockedNumber(number, currentCountryCode)
        // lazy defers these lookups until the when reaches them, so a number that is already
        // blocked never queries shared contacts or extensions.
        val isSharedNumber by lazy { sharedContactsManager.isSharedNumber(number) }
        val isCompanyNumber by lazy { extensionManager.isCompanyNumber(number) }

        // The first matching branch wins. For example, a number that is both shared and a company
        // number gets SHARED_NUMBER_ERROR.
        return Result.Success(when {
            blockedNumber -> AbilityToBlock.NotAllowed(AddToBlockListError.ALREADY_BLOCKED_ERROR)
            isSharedNumber -> AbilityToBlock.NotAllowed(AddToBlockListError.SHARED_NUMBER_ERROR)
            isCompanyNumber -> AbilityToBlock.NotAllowed(AddToBlockListError.COMPANY_NUMBER_ERROR)
            else -> AbilityToBlock.Allowed
        })
    }
}
