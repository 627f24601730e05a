/*
 * Handles login by phone number. After authentication it loads the account, the user and the SIP
 * device from the web API, and creates or re-enables the device when the account settings allow
 * mobile use. updateAccountData copies SIP credentials, realm, DND, cellular, fax and
 * call-recording state into the AccountModel and writes feature flags into the shared
 * configuration. It then saves the device and reloads it to confirm it is enabled. Expected
 * failures come back as LoginResult codes (603 missing data, 2 mobile not allowed, 1 no device,
 * 602 device disabled after saving), while network and IO failures are thrown. Collaborating
 * managers are looked up through ServiceManager on every property access.
 */
package com.dortevik.android.asl.login.managers

import android.content.Context
import android.text.TextUtils
import com.dortevik.android.asl.account.getBlocklistsAvailability
import com.dortevik.android.asl.account.getCallRecordingAvailability
import com.dortevik.android.asl.account.getCellularAvailability
import com.dortevik.android.asl.account.getFaxesAvailability
import com.dortevik.android.asl.account.getMfaAvailability
import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.accountprefs.apis.AccountPreferencesDataSource
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.toException
import com.dortevik.android.asl.errorhandling.extractDataOrThrowException
import com.dortevik.android.asl.login.iam.repository.IamLoginRepository
import com.dortevik.android.asl.managers.AccountPreferencesManager
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.push.DevicePushModelUpdaterFactory
import com.dortevik.android.asl.messaging.templates.domain.manager.MessagingTemplateManager
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateState
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.CellularAvailability
import com.dortevik.android.asl.models.CellularConfig
import com.dortevik.android.asl.models.DndStateHelper
import com.dortevik.android.asl.models.LoginResult
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.repository.login.LoginRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.FormattedNumber
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.SystemUtils
import java.io.IOException
import kotlinx.coroutines.runBlocking

/**
 * Adds phone-number formatting and device-based account setup to AbsLoginManager; the token proxy
 * source supplies push proxy values and the local preferences source stores the user's email.
 */
class LoginByNumberManager(
    context: Context,
    repository: LoginRepository,
    iamLoginRepository: IamLoginRepository,
    private val tokenProxyDataSource: TokenProxyDataSource,
    private val localAccountPreferencesDataSource: AccountPreferencesDataSource
) : AbsLoginManager(
    context,
    repository,
    iamLoginRepository
) {
    /**
     * With no current account login, no relogin is needed. Otherwise relogin is required when the
     * base class asks for it or when the stored login is unchanged by national formatting, meaning
     * it was saved in national form rather than the country-with-plus form produced by
     * formatLoginNumber.
     */
    override fun isReloginRequired(): Boolean {
        val login = accountManager.currentAccount?.login ?: return false
        return super.isReloginRequired() || PhoneNumberFormatter.getNumberInFormat(
            login,
            AbsPhoneNumberFormatter.NumberFormat.NATIONAL
        ) == login
    }

    override fun formatLoginNumber(number: String): String =
        PhoneNumberFormatter.getNumberInFormat(number, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS)

    /**
     * Must run off the main thread because it makes blocking web calls and uses runBlocking. The
     * order matters: the device must exist and be enabled before the SIP fields are copied, and
     * the configuration is saved before the device is stored and reloaded.
     */
    @Throws(IOException::class, NetworkException::class, InterruptedException::class)
    override fun updateAccountData(account: AccountModel, tenant: String): LoginResult {
        // A missing Kazoo account or user record ends the login with code 603 before anything is
        // written.
        val account_data = webAPIManager.getKazooAccount(account.accountId).data ?: return LoginResult("", 603)
        val user = webAPIManager.getUser(account.accountId, account.ownerId)
        user.data ?: return LoginResult("", 603)

        // Blocks the calling thread until the email preference is stored; nothing is stored when
        // the user has no email.
        runBlocking {
            user.data.email?.let { email ->
                localAccountPreferencesDataSource.updateEmailPreference(account, email)
            }
        }

        // A device already linked to this hardware id takes the last branch below; only when it is
        // absent are the old API and device creation tried.
        val deviceByHwId = accountPreferencesManager.getKazooDeviceByHwId(account)
        // Both the local configuration and the app config are required later, so a missing one
        // stops with 603.
        val configuration = configurationManager.configuration
            ?: return LoginResult("", 603)
        val appConfig = appConfigManager.appConfig
            ?: return LoginResult("", 603)

        // The result may be null or carry null data; both cases count as mobile and SMS disabled
        // in the checks below.
        val responseXML =
            accountManager.getAccountSettingsFromWeb(account.accountId, account.ownerId)

        /*
         * Newly created accounts will have no device (None has been created yet)
         * but we can create a default.
         *
         * New HWIDs will have no device stored so try and grab it from the old API
         */
        val ownerName = createDeviceName(user.data)
        // Device is resolved by hardware id, then the old web API, then by creating a default
        // device. Each path may leave it null.
        var device: KazooDeviceWithSip?
        if (deviceByHwId == null) {
            device = accountPreferencesManager.getDeviceFromOldWebApi(account)
            if (device == null) {
                // A null response or null data is treated the same as mobileEnabled being false
                // and returns code 2.
                if (!(responseXML?.data != null && responseXML.data.mobileEnabled)) {
                    ASLog.d("USER IS NOT ABLE TO ADD A DEVICE")
                    return LoginResult("", 2)
                }

                // A newly created device sends the user through onboarding again.
                ASLog.d("USER IS ABLE TO ADD A DEVICE.OK")
                // In this case device wasn't created and we add it.
                account.isOnboardingPassed = false

                // The token proxy for a new device comes from the app config, since no device push
                // data exists yet.
                val tokenProxy = tokenProxyDataSource.getTokenProxy(appConfig)
                device = accountPreferencesManager.createKazooDevice(
                    account,
                    createKazooDefaultDevice(tokenProxy, ownerName),
                    true
                )
            } else {
                // A device found through the old API is rebound to this phone's hardware id, and
                // its push token proxy is refreshed only when push data is present.
                device.data.hwId = SystemUtils.getHardwareId(mContext)
                val push = device.data.push
                if (push != null) {
                    push.tokenProxy = tokenProxyDataSource.getTokenProxy(device)
                }
            }
        } else {
            // Device exists, so reload it by its id
            device = accountPreferencesManager.getKazooDeviceByDeviceId(
                account.accountId,
                deviceByHwId.id
            )
        }

        // Creation or lookup by id can still yield null, which ends with code 1.
        if (device == null) {
            return LoginResult("", 1)
        }

        // update last login date
        setDeviceLastLoginDate(device)

        val data = device.data


        // The device is renamed only when its stored name differs from the owner-based name. The
        // new name also uses the account, owner and device ids.
        if (!(isDeviceNamesEquals(ownerName, data.extraInfo?.devName))) {
            setNameForDevice(
                device, generateDeviceName(
                    account.accountId,
                    account.ownerId,
                    ownerName,
                    data.id
                )
            )
        }

        // A disabled device is enabled locally only when the account settings allow mobile use.
        // The change reaches the server only through updateKazooDevice further down.
        if (data.enabled) {
            ASLog.d("MOBILE IS ENABLE. OK!")
        } else {
            if (responseXML?.data != null && responseXML.data.mobileEnabled) {
                ASLog.d("MOBILE IS DISABLE. ENABLING...")
                data.enabled = true
            } else {
                ASLog.d("USER IS NOT ABLE TO ADD A DEVICE")
                return LoginResult("", 2)
            }
        }


        // The push proxy is updated before the device is saved, so the saved copy carries it.
        DevicePushModelUpdaterFactory.updater
            .updateDevicePushProxy(device, appConfig, tokenProxyDataSource)


        device.updateDefaultEncryptionParameters()

        // SIP login and password come from the device, while the realm comes from the account
        // record.
        val login: String = data.sip.username
        val password = data.sip.password
        val realm = account_data.realm

        account.deviceId = data.id
        account.sipLogin = login
        account.sipPassword = password
        account.sipRealm = realm
        account.tenant = AccountModel.Tenant.fromString(account_data.tenant)

        val securityModel = accountManager.fetchPreferencesSecurityModel(account)

        account.callRecordingStatus = securityModel.getCallRecordingAvailability()
        account.isFaxesEnabled = securityModel.getFaxesAvailability(account)
        account.cellularAvailability = securityModel.getCellularAvailability()
        // DND state follows the security model when per-device DND is off. With per-device DND on,
        // it migrates to a period when the device is in DND mode and periods are enabled;
        // otherwise it takes the device's DND timeout and keeps the current period.
        if (!Feature.PREFS_DND_BY_DEVICE.isEnabled) {
            account.dndState = DndStateHelper.setEnabled(securityModel?.isDndEnabled == true)
        } else if (data.dndMode && Feature.DND_PERIOD.isEnabled) {
            account.dndState = accountPreferencesManager.migrateToDndPeriod(account)
        } else {
            account.dndState = DndStateHelper.setDndTime(data.dndTime?.timeout, account.dndState.period)
        }

        val host = account.host

        ASLog.d("Account host: $host")
        ASLog.d("Account realm: $realm")

        // An empty host falls back to the realm
        if (TextUtils.isEmpty(host)) {
            ASLog.d("Looks like an account host is empty. Set the realm as the new host.")
            account.host = realm
        }

        // Filled and stored only when cellular is available and both header and call-forward
        // features are on; otherwise it stays default and cellularConfigRetrieved is null.
        val cellularConfig = CellularConfig()
        val cellularConfigValid = CellularAvailability.isAvailable(account.cellularAvailability) &&
                Feature.DEVICE_CUSTOM_OOMA_HEADERS.isEnabled &&
                Feature.DEVICE_CUSTOM_CALL_FORWARD_FIELD.isEnabled
        // The calling preference is CELLULAR only when both the inbound and outbound custom
        // headers report cellular mode. A missing header gives VOIP.
        val cellularConfigRetrieved = if (cellularConfigValid) {
            // Data of Cellular features from web
            val isXOomaCellularModeIn =
                data.sip.customSipHeaders?.`in`?.xOomaCellularMode.toBoolean() &&
                        data.sip.customSipHeaders?.out?.xOomaCellularMode.toBoolean()
            cellularConfig.cellularNumber = data.callForward?.number
            // A null bridge number is only logged, leaving bridgeNumber unset in the stored
            // config.
            account_data.oomaCellularBridge?.let {
                val bridgeNumberFormatted = FormattedNumber(it).countryNumberWithPlus
                cellularConfig.bridgeNumber = bridgeNumberFormatted
                ASLog.d("updateAccountData: Bridge number formatted $bridgeNumberFormatted")
            } ?: ASLog.w("updateAccountData: Bridge number is null!")

            cellularConfig.callingPreference =
                if (isXOomaCellularModeIn) CellularConfig.CallingPreference.CELLULAR
                else CellularConfig.CallingPreference.VOIP
            // A missing call-forward block means no keypress is required.
            cellularConfig.requireKeypress = data.callForward?.requireKeypress ?: false
            cellularConfig.accountLogin = account.login
            cellularConfig.extension = account.extension
            // Storing cellular config retrieved from web
            storageManager.storeData(cellularConfig)
            cellularConfig
        } else null

        // Terms and conditions are cleared only when neither the outbound nor the inbound terms
        // are accepted on the device.
        if (!data.outboundTcAccepted && !data.inboundTcAccepted) {
            clearTermsAndConditions(account)
        }

        // Block lists availability from account data
        val blocklistsAvailability = account_data.getBlocklistsAvailability()

        configuration.isBlockListsEnabled = blocklistsAvailability.isBlockListsEnabled
        configuration.isCanEditBlockLists = blocklistsAvailability.isCanEditBlockLists
        // A null chain through oomaInfo or featureFlags counts as disabled.
        configuration.isIsolatedExtensionEnabled = account_data.oomaInfo?.featureFlags?.isolatedExtensionEnabled == true
        configuration.isCanEditSharedLists = account_data.oomaInfo?.canEditSharedList() == true
        // Messaging requires the app feature, EAP and a US or Canada country. Even then it follows
        // the account's smsEnabled setting, and a missing settings response counts as disabled.
        val messagingEnabled = if (appConfig.isFeatureEnabled(AppConfigFeature.MESSAGING) &&
            configuration.isEapEnabled &&
            ContactUtils.isUsaOrCanadaRegion(appConfig.country.countryKey)
        ) {
            responseXML?.data?.smsEnabled
                ?: run {
                    ASLog.d("An error occurred during getAccountSettingsFromWeb()")
                    false
                }
        } else {
            false
        }
        configuration.isMessagingEnabled = messagingEnabled
        // MFA availability depends on the messaging decision, so it is computed after messaging.
        configuration.setMfaEnabled(account_data.getMfaAvailability(messagingEnabled))

        // Storing messaging templates state in local configuration
        if (messagingEnabled) {
            // When the account record enables templates, the create, delete and edit rights come
            // from it. Otherwise templates are refreshed from the server, and all four flags
            // follow whether any templates exist.
            if (account_data.isMessagingTemplatesEnabled()) {
                configuration.isMessagingTemplatesEnabled = true
                configuration.isMessagingTemplatesCanCreate =
                    account_data.canCreateMessagingTemplates()
                configuration.isMessagingTemplatesCanDelete =
                    account_data.canDeleteMessagingTemplates()
                configuration.isMessagingTemplatesCanEdit = account_data.canEditMessagingTemplates()
            } else {
                val result = runBlocking {
                    messagingTemplateManager.refreshTemplates(account.accountId)
                }
                // On refresh failure a network error is rethrown and an IO error becomes
                // IOException. Any other error returns 603 before the configuration is saved.
                if (result is Result.Failure) {
                    when (val error = result.error) {
                        is NetworkError -> throw error.toException()
                        is Error.IOError -> throw IOException()
                        else -> return LoginResult("", 603)
                    }
                } else if (result is Result.Success) {
                    val isEnabled = messagingTemplateManager.templates.value !is MessagingTemplateState.Empty
                    configuration.isMessagingTemplatesEnabled = isEnabled
                    configuration.isMessagingTemplatesCanCreate = isEnabled
                    configuration.isMessagingTemplatesCanDelete = isEnabled
                    configuration.isMessagingTemplatesCanEdit = isEnabled
                }
            }
        }
        // Saves every configuration flag set above. Any early return before this point leaves the
        // stored configuration unchanged.
        configurationManager.updateConfiguration(configuration)

        // Save device data.
        accountPreferencesManager.updateKazooDevice(device, account, true)


        // Re-fetch the device and check that it's enabled.
        val wholeDevice =
            accountPreferencesManager.getKazooDeviceByDeviceId(account.accountId, account.deviceId)

        // The device is reloaded from the server after saving; if it is missing or still disabled,
        // the login ends with 602.
        if (wholeDevice == null || !wholeDevice.data.enabled) {
            return LoginResult("", 602)
        }

        // Additional handling cellular configuration
        if (cellularConfigRetrieved != null && cellularConfig.callingPreference == CellularConfig.CallingPreference.CELLULAR) {
            val cellularUpdateResult =
                accountPreferencesManager.updateCellularConfigInKazooDevice(cellularConfig, account)
            cellularUpdateResult.extractDataOrThrowException()
        }

        // Fetch call park prefix from server and save it into account.
        account.callPark.prefix = accountPreferencesManager.getCallParkPrefix(account.accountId)

        // The company list must load for login to finish. Its errors map the same way as the
        // template refresh: network rethrown, IO as IOException, others as 603.
        val companyListResult = extensionManager.getCompanyList(false, true, false, "", account)
        if (companyListResult is Result.Failure) {
            when (val error = companyListResult.error) {
                is NetworkError -> throw error.toException()
                is Error.IOError -> throw IOException()
                else -> return LoginResult("", 603)
            }
        }

        // Reached only after every check above has passed, right before success code 200.
        onAccountReady(account, appConfig)

        // Everything is fine, let's notify it.
        return LoginResult("", 200)
    }

    private fun createKazooDefaultDevice(
        tokenProxy: String?,
        deviceName: String
    ): KazooDeviceWithSip {
        // The default device gets the given token proxy and this ordered codec list before its
        // name is set.
        val defaultDevice = KazooDeviceWithSip.createKazooDefaultDeviceConfiguration(
            tokenProxy,
            listOf(
                "OPUS@8000h@20i",
                "PCMU",
                "PCMA"
            )
        )
        setNameForDevice(defaultDevice, deviceName)
        return defaultDevice
    }

    private fun setNameForDevice(device: KazooDeviceWithSip, deviceName: String) {
        // Reuses existing extra info so its other fields survive; a new ExtraInfo is created only
        // when none exists.
        val extraInfo = device.data.extraInfo ?: device.data.ExtraInfo()
        extraInfo.devName = deviceName
        device.data.extraInfo = extraInfo
    }

    override fun getLoginNumberForExistingAccounts(rawNumber: String): String {
        // Keeps digits only, so "+1 (555) 010-0199" becomes "15550100199".
        return rawNumber.replace(Regex("[^0-9]"), "")
    }

    override fun formatSpnUserName(spnUserName: String): String {
        // Strips non-digits before formatting, so the formatter sees only the digit string.
        val number = spnUserName.replace(
            Regex("[^0-9]"), ""
        )
        return PhoneNumberFormatter.getNumberInFormat(number, AbsPhoneNumberFormatter.NumberFormat.COUNTRY)
    }

    /**
     * Each manager property below calls the ServiceManager singleton again on every read instead
     * of caching the instance.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountManager: AccountManager
        get() {
            return serviceManager.getManager("account") as AccountManager
        }
    private val webAPIManager: WebAPIManager
        get() {
            return serviceManager.getManager("web_api") as WebAPIManager
        }

    private val accountPreferencesManager: AccountPreferencesManager
        get() {
            return serviceManager.getManager("account_prefs") as AccountPreferencesManager
        }
    private val configurationManager: IConfigurationManager
        get() {
            return serviceManager.getManager("configuration") as IConfigurationManager
        }

    private val appConfigManager: AppConfigManager
        get() {
            // App config and messaging templates are registered through getManagerV2, while the
            // other managers use getManager.
            return serviceManager.getManagerV2("app_config_manager") as AppConfigManager
        }
    private val storageManager: ModelStorageManager
        get() {
            return serviceManager.getManager("model_storage") as ModelStorageManager
        }
    private val extensionManager: ExtensionManager
        get() {
            return serviceManager.getManager("extension_manager") as ExtensionManager
        }
    private val messagingTemplateManager: MessagingTemplateManager
        get() {
            return serviceManager.getManagerV2("messaging_template_manager") as MessagingTemplateManager
        }
}
