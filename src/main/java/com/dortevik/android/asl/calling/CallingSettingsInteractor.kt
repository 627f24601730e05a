/*
 * Exposes calling-related settings by reading direct numbers, dynamic numbers, caller ID, advanced
 * preferences and cellular-mode state, logging screen views, and saving the outgoing caller ID.
 * Every collaborator is looked up from the ServiceManager singleton by string key each time it is
 * read, so nothing is cached here. Most methods pass straight through to a manager. Methods that
 * need the signed-in account return a LogoutError failure, or null, when there is none.
 */
package com.dortevik.android.asl.calling

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.dynamicnumbers.domain.models.DynamicNumberDomainModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.directnumbers.models.DirectNumbersDomainModel
import com.dortevik.android.asl.managers.interfaces.CallerIdDomainModel
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.webapi.AdvancedModel
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.jcc.types.CLTypes
import kotlinx.coroutines.flow.Flow

class CallingSettingsInteractor {

    /**
     * Each manager property is a getter, so the lookup and cast run on every access. A manager
     * registered under a key with another type makes the cast throw when the property is read.
     */
    private val serviceManager
        get() = ServiceManager.getInstance()

    private val loggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val accountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val accountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager

    private val configManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager

    private val featureManagerObserver
        get() = serviceManager.getManagerV2("feature_manager") as IFeatureManagerObserver

    private val currentAccount get() = accountManager.currentAccount

    private val extensionManager: ExtensionManager
        get() = serviceManager.getManager("extension_manager") as ExtensionManager

    /**
     * A missing configuration counts as disabled, so caller ID stays available until a
     * configuration with the flag set is present.
     */
    private val isIsolatedExtensionEnabled: Boolean
        get() {
            val config = configManager.configuration
            return config != null && config.isIsolatedExtensionEnabled
        }

    fun isCallerIdFeatureAvailable(): Boolean {
        return !isIsolatedExtensionEnabled
    }

    fun getDirectNumbers(): Result<DirectNumbersDomainModel> {
        return accountManager.getDirectNumbers()
    }

    suspend fun getDynamicNumbers(): Result<List<DynamicNumberDomainModel>> {
        return accountManager.getDynamicNumbers()
    }

    fun getCallerId(): Result<CallerIdDomainModel> {
        // With no current account this fails with LogoutError and the preferences manager is never
        // called.
        val account = currentAccount ?: return Result.Failure(Error.LogoutError, null)
        return accountPreferencesManager.getAccountCallerId(account)
    }

    fun getAdvancedPreferences(): Result<AdvancedModel> {
        return accountPreferencesManager.getAdvancedPreferences()
    }

    fun logEvent(screenName: CLTypes.OomaScreen) {
        loggerManager.logCSLEventUIView(screenName)
    }

    fun getCellularModeEnableFlow(): Flow<Boolean> {
        return featureManagerObserver.isCellularEnabled
    }

    /**
     * Null when no account is signed in.
     */
    fun getAccountNumber() = currentAccount?.login

    /**
     * Null either when there is no account or when the extension manager returns no extension for
     * it.
     */
    fun getProfileName() = currentAccount?.let { extensionManager.getCurrentExtensionLocally(it)?.name }

    fun saveCallerIdPreference(
        callerId: String,
        isBlocked: Boolean
    ): Result<AdvancedModel> {
        // Reading the account once into a local keeps the same account for the whole save.
        val currentAccount: AccountModel = currentAccount
            ?: return Result.Failure(Error.LogoutError)

        // The number is converted to COUNTRY format before it is sent, while isBlocked is passed
        // on unchanged.
        val phoneNumber = PhoneNumberFormatter.getNumberInFormat(
            callerId,
            AbsPhoneNumberFormatter.NumberFormat.COUNTRY
        )

        return accountPreferencesManager.updateOutgoingCallerId(
            currentAccount,
            phoneNumber,
            isBlocked
        )
    }
}
