/*
 * Gives callers one entry point for the shared contacts list: it reports whether editing is
 * possible, judges whether a number may be shared, and adds numbers. Collaborators are looked up
 * from ServiceManager on each read and are not stored here. The two public flows are built at
 * construction, so the feature and shared contacts managers must be registered before this class
 * is created. Adding a number is refused before the shared contacts manager is called when editing
 * is unavailable or the account has no properties.
 */
package com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.base.account.accountProperties
import com.dortevik.android.asl.blocklists.domain.manager.BlockListManager
import com.dortevik.android.asl.bookcontacts.PhoneBooksAvailabilityChecker
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import kotlinx.coroutines.flow.Flow

class EditSharedContactsInteractor {

    /**
     * Each getter queries ServiceManager again on every access, so nothing is cached and a
     * replaced manager is picked up.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val extensionManager: ExtensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager

    private val sharedContactsManager: SharedContactsManager
        get() = serviceManager.getManagerV2("shared_contacts_manager") as SharedContactsManager

    private val blockListManager: BlockListManager
        get() = serviceManager.getManagerV2("block_list") as BlockListManager

    private val featureManagerObserver: IFeatureManagerObserver
        get() = serviceManager.getManagerV2("feature_manager") as IFeatureManagerObserver

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    private val currentCountryCode: String?
        get() = appConfigManager.appConfig?.country?.countryCode

    /**
     * Every value of the feature flag is combined with phone book availability through
     * CanEditSharedContactsCollector.
     */
    val canEditSharedContacts: Flow<Boolean> =
        CanEditSharedContactsFlow(featureManagerObserver.isSharedListEditEnabled)

    val sharedNumbers: Flow<List<String>> =
        SharedNumbersFlow(sharedContactsManager.sharedContactsState)

    suspend fun addNumberToSharedContacts(
        number: String,
        contactName: String?,
    ): Result<List<Contact.Shared>> {
        // This check runs first, so a disabled feature reports UnavailableFeatureError even when
        // there is no account.
        if (!isSharedContactsEditable()) {
            return Result.Failure(Error.UnavailableFeatureError)
        }
        // accountProperties comes from the current account, which may be null; a missing value
        // ends the call with LogoutError.
        val accountProperties = currentAccount.accountProperties
            ?: return Result.Failure(Error.LogoutError)
        return sharedContactsManager.addNumberToSharedContacts(
            accountProperties = accountProperties,
            number = number,
            contactName = contactName,
        )
    }

    /**
     * Fails with LogoutError only when the app config has no country code; otherwise returns
     * Success holding the verdict.
     */
    fun canBeShared(
        number: String,
    ): Result<AbilityToAddSharedContact> {
        val currentCountryCode = currentCountryCode
            ?: return Result.Failure(Error.LogoutError)
        // This lookup always runs because it backs the first branch tested.
        val isAlreadyShared = sharedContactsManager.isSharedNumber(number)
        // Evaluated only when the earlier checks have not already decided the result.
        val isBlockedNumber by lazy { blockListManager.isBlockedNumber(number, currentCountryCode) }
        val isCompanyNumber by lazy { extensionManager.isCompanyNumber(number) }
        // Branch order decides which reason wins, so a number that is both blocked and a company
        // number yields BLOCKED_NUMBER_ERROR.
        val result = when {
            isAlreadyShared -> AbilityToAddSharedContact.NotAllowed(
                error = AddToSharedContactsError.ALREADY_SHARED_ERROR
            )
            isBlockedNumber -> AbilityToAddSharedContact.NotAllowed(
                error = AddToSharedContactsError.BLOCKED_NUMBER_ERROR
            )
            isCompanyNumber -> AbilityToAddSharedContact.NotAllowed(
                error = AddToSharedContactsError.COMPANY_NUMBER_ERROR
            )
            else -> AbilityToAddSharedContact.Allowed
        }
        return Result.Success(result)
    }

    /**
     * Delegates directly to the shared contacts manager, with no availability or account check.
     */
    fun isSharedContactName(
        name: String,
    ): Boolean {
        return sharedContactsManager.isSharedContactName(
            name = name
        )
    }

    /**
     * One-shot form of canEditSharedContacts: it reads the flag's current value instead of
     * observing it, under the same phone book condition.
     */
    fun isSharedContactsEditable(): Boolean {
        return PhoneBooksAvailabilityChecker.isBookContactsAvailable()
                && featureManagerObserver.isSharedListEditEnabled.value
    }

    /**
     * The property form of isSharedContactsEditable, read at the moment of access.
     */
    val canEditSharedContactsNow: Boolean
        get() = isSharedContactsEditable()

}
