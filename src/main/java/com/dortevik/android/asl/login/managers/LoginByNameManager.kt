/*
 * Finishes a login by name by filling in the AccountModel and the shared configuration from the
 * server's account, user and device records. updateAccountData runs every step in a fixed order.
 * It blocks on suspend calls with runBlocking and returns a LoginResult code as soon as a fetch
 * comes back empty or a check fails. The helpers below it handle the mobile-app enablement and
 * device-limit check, the default device template and the SMS box settings. Managers are looked up
 * from the ServiceManager singleton on every property access, not held as fields.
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
import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.devices.managers.DevicesManager
import com.dortevik.android.asl.devices.repository.DevicesRepository
import com.dortevik.android.asl.errorhandling.extractDataOrThrowException
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.toException
import com.dortevik.android.asl.login.iam.repository.IamLoginRepository
import com.dortevik.android.asl.managers.AccountPreferencesManager
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.managers.push.DevicePushModelUpdaterFactory
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.CellularAvailability
import com.dortevik.android.asl.models.CellularConfig
import com.dortevik.android.asl.models.DndStateHelper
import com.dortevik.android.asl.models.LoginResult
import com.dortevik.android.asl.models.webapi.KazooAccountModel
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip
import com.dortevik.android.asl.models.webapi.KazooUserWebModel
import com.dortevik.android.asl.network.exceptions.Network404Exception
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.repository.login.LoginRepository
import com.dortevik.android.asl.users.UsersRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.FormattedNumber
import java.io.IOException
import kotlinx.coroutines.runBlocking

/**
 * Login manager that passes login numbers and SPN user names through unchanged.
 * tokenProxyDataSource supplies push token proxies for new and existing devices, and
 * localAccountPreferencesDataSource stores the user's email.
 */
class LoginByNameManager(
        context: Context, repository: LoginRepository,
        iamLoginRepository: IamLoginRepository,
        private val tokenProxyDataSource: TokenProxyDataSource,
        private val localAccountPreferencesDataSource: AccountPreferencesDataSource
) : AbsLoginManager(context, repository, iamLoginRepository) {

    /**
     * Returns code 200 only after every step has run. A null account, user, configuration or app
     * config gives 603, as does a repository error other than network or IO. A missing device
     * gives 1, a device that reads back disabled gives 602, and a result from the enablement check
     * is returned unchanged. Network and IO failures from the users and devices repositories are
     * thrown as exceptions instead.
     */
    @Throws(IOException::class, NetworkException::class, InterruptedException::class)
    override fun updateAccountData(account: AccountModel, tenant: String): LoginResult {

        val accountId = account.accountId
        val userName = account.ownerId
        // Both records must be present: a null data body ends the login with 603 before anything
        // is written to the account.
        val kazooAccountData = webApiManager.getKazooAccount(accountId).data ?: return LoginResult("", 603)
        val kazooUserWeb: KazooUserWebModel.Data =
                webApiManager.getUser(accountId, userName).data ?: return LoginResult("", 603)
        // A null result means this handset has no device record yet. That one fact decides both
        // the connected-devices check and the create-or-reuse branch below.
        val kazooDeviceModel = accountPreferencesManager.getKazooDeviceByHwId(account)
        // The device limit only matters when a device would be added, so connected devices are
        // counted only when no record exists. A non-null result aborts the login with that result.
        runBlocking {
            checkDeviceEnablements(
                kazooUserWeb,
                kazooAccountData,
                accountId,
                userName,
                needCheckConnectedDevices = kazooDeviceModel == null
            )
        }?.let { return it }
        // The email preference is written only when the user record has an email. Otherwise the
        // block exits early and nothing is stored.
        runBlocking {
            val email = kazooUserWeb.email ?: return@runBlocking
            localAccountPreferencesDataSource.updateEmailPreference(account, email)
        }

        val configuration = configurationManager.configuration
                ?: return LoginResult("", 603)
        val appConfig = appConfigManager.appConfig
                ?: return LoginResult("", 603)
        val deviceName = createDeviceName(kazooUserWeb)
        var isNewDevice = false
        ASLog.d("LoginByNameManager: tokenProxyDataSource is " + tokenProxyDataSource.javaClass.name)
        val kazooDeviceWithSip: KazooDeviceWithSip?
        if (kazooDeviceModel == null) {
            // 1 Device does not exist
            // 1.1 Device add. Getting default device data
            ASLog.d("USER IS ABLE TO ADD A DEVICE.OK")
            account.setOnboardingPassed(false)    // new device means new onboarding

            // A new device has no push data of its own, so its token proxy is taken from the app
            // config.
            val newDefaultDevice =
                    createKazooDefaultDevice(tokenProxyDataSource.getTokenProxy(appConfig), deviceName)
            // 1.2 Adding new device
            isNewDevice = true
            kazooDeviceWithSip = accountPreferencesManager.createKazooDevice(account, newDefaultDevice, true)
        } else {
            // 1.1 The device exists. Getting sip parameters of the device
            kazooDeviceWithSip = accountPreferencesManager
                    .getKazooDeviceByDeviceId(account.accountId, kazooDeviceModel.id)
            ASLog.d("LoginByNameManager: using existing device tokenProxy is ${kazooDeviceWithSip?.data?.push?.tokenProxy}")
            // For an existing device, the token proxy is recomputed from the device itself and
            // written into its push data. If the device or its push data is null, nothing is
            // written.
            kazooDeviceWithSip?.data?.push?.tokenProxy = tokenProxyDataSource.getTokenProxy(kazooDeviceWithSip)
        }
        // Both creating and looking up a device can yield null. In that case the login ends with
        // code 1 and no account fields have been changed yet.
        if (kazooDeviceWithSip == null) {
            return LoginResult("", 1)
        }
        setDeviceLastLoginDate(kazooDeviceWithSip)
        val deviceData = kazooDeviceWithSip.data
        val oldDeviceName = deviceData.name
        // The name is regenerated only when it differs from the wanted one. generateDeviceName
        // receives the account, owner and device ids along with the wanted name.
        if (!isDeviceNamesEquals(deviceName, oldDeviceName)) {
            deviceData.name =
                    generateDeviceName(account.accountId, account.ownerId, deviceName, deviceData.id)
        }

        if (deviceData.enabled) {
            ASLog.d("MOBILE IS ENABLE. OK!")
        } else {
            ASLog.d("MOBILE IS DISABLE. ENABLING...")
            // The device is enabled only in the local model. The change reaches the server through
            // updateKazooDevice further down.
            deviceData.enabled = true
        }
        // followMe defaults to true only when it is unset; an explicit false is kept.
        if (deviceData.followMe == null) {
            deviceData.followMe = true
        }

        // The push proxy and encryption defaults are applied to the model before the device is
        // saved, so the saved record carries them.
        DevicePushModelUpdaterFactory.updater
                .updateDevicePushProxy(kazooDeviceWithSip, appConfig, tokenProxyDataSource)
        kazooDeviceWithSip.updateDefaultEncryptionParameters()

        val sipLogin = deviceData.sip.username
        val sipPassword = deviceData.sip.password
        // The SIP realm comes from the account record, not the device, and it also serves as the
        // fallback host below.
        val sipRealm = kazooAccountData.realm

        account.deviceId = deviceData.id
        account.sipLogin = sipLogin
        account.sipPassword = sipPassword
        account.sipRealm = sipRealm
        account.tenant = AccountModel.Tenant.fromString(kazooAccountData.tenant)
        val preferencesStatus = accountManager.fetchPreferencesSecurityModel(account)
        account.callRecordingStatus = preferencesStatus.getCallRecordingAvailability()
        account.isFaxesEnabled = preferencesStatus.getFaxesAvailability(account)
        val availability = preferencesStatus.getCellularAvailability()
        account.cellularAvailability = availability
        // Without per-device DND, the account-level flag from the preferences is used, and a null
        // preferences object means disabled. With per-device DND, a device in dndMode is migrated
        // to a DND period when that feature is on. Otherwise the device's timeout is applied and
        // the account's current period is kept.
        if (!Feature.PREFS_DND_BY_DEVICE.isEnabled) {
            account.setDndState(DndStateHelper.setEnabled(preferencesStatus != null && preferencesStatus.isDndEnabled))
        } else if (deviceData.dndMode && Feature.DND_PERIOD.isEnabled) {
            account.dndState = accountPreferencesManager.migrateToDndPeriod(account)
        } else {
            account.setDndState(DndStateHelper.setDndTime(deviceData.dndTime?.timeout, account.dndState.period))
        }
        var host = account.host
        ASLog.d("Account host: $host")
        ASLog.d("Account realm: $sipRealm")
        // A null or empty host is replaced by the realm. For example, an empty host with a realm
        // set leaves both fields equal to the realm.
        if (TextUtils.isEmpty(host)) {
            ASLog.d("Looks like an account host is empty. Set the realm as the new host.")
            host = sipRealm
            account.host = host
        }

        var cellularConfig: CellularConfig? = null
        // A cellular config is built only when cellular is available and both header toggles are
        // on. Otherwise cellularConfig stays null and the later cellular device update is skipped.
        if (CellularAvailability.isAvailable(availability)
            && Feature.DEVICE_CUSTOM_OOMA_HEADERS.isEnabled
            && Feature.DEVICE_CUSTOM_CALL_FORWARD_FIELD.isEnabled
        ) {
            cellularConfig = CellularConfig()
            val customHeaders = deviceData.sip.customSipHeaders
            // Cellular calling counts as chosen only when both the inbound and the outbound header
            // convert to true. If either is missing or not true, the preference below is VOIP.
            val enabled = customHeaders?.`in`?.xOomaCellularMode.toBoolean()
                    && customHeaders?.out?.xOomaCellularMode.toBoolean()
            cellularConfig.cellularNumber = deviceData.callForward?.number
            val rawBridgeNumberField = kazooAccountData.oomaCellularBridge
            // When the account has a bridge number, it is stored in country-with-plus format. When
            // it has none, the field is left unset and only a warning is logged.
            if (rawBridgeNumberField != null) {
                val fmtBridgeNumber =
                        FormattedNumber(rawBridgeNumberField).countryNumberWithPlus
                cellularConfig.bridgeNumber = fmtBridgeNumber
                ASLog.d("updateAccountData: Bridge number formatted $fmtBridgeNumber")
            } else {
                ASLog.w("updateAccountData: Bridge number is null!")
            }
            cellularConfig.callingPreference = if (enabled) CellularConfig.CallingPreference.CELLULAR else CellularConfig.CallingPreference.VOIP
            cellularConfig.requireKeypress = deviceData.callForward?.requireKeypress ?: false
            cellularConfig.accountLogin = account.login
            cellularConfig.extension = account.extension
            storageManager.storeData(cellularConfig)
        }
        // Terms and conditions are cleared only when neither direction has been accepted.
        // Accepting either one keeps them.
        if (!deviceData.outboundTcAccepted && !deviceData.inboundTcAccepted) {
            clearTermsAndConditions(account)
        }

        kazooAccountData.getBlocklistsAvailability().let { availability ->
            configuration.isBlockListsEnabled = availability.isBlockListsEnabled
            configuration.isCanEditBlockLists = availability.isCanEditBlockLists
        }

        // Without oomaInfo, both shared-list editing and isolated extensions default to false.
        configuration.isCanEditSharedLists =
                kazooAccountData.oomaInfo?.let { it.canEditSharedList() } ?: false
        configuration.isIsolatedExtensionEnabled =
                kazooAccountData.oomaInfo?.featureFlags?.isolatedExtensionEnabled
                        ?: false
        // Messaging is considered only when the app config enables it, EAP is on and the country
        // is the USA or Canada. A 404 from the settings call is treated as having no settings; any
        // other exception propagates.
        val smsEnabled = if (appConfig.isFeatureEnabled(AppConfigFeature.MESSAGING)
            && configuration.isEapEnabled
            && ContactUtils.isUsaOrCanadaRegion(appConfig.country.countryKey)
        ) {
            val accountSettings =
                    try {
                        accountManager.getAccountSettingsFromWeb(account.accountId, account.ownerId)
                    } catch (e: Network404Exception) {
                        ASLog.d("An error occurred during getAccountSettingsFromWeb(), messaging is disabled")
                        null
                    }
            // If the settings or their smsEnabled value are null, this logs and yields false. The
            // log call's result is discarded by let.
            accountSettings?.let { it.data?.smsEnabled }
                    ?: ASLog.d("An error occurred during getAccountSettingsFromWeb()").let { false }
        } else {
            false
        }
        configuration.isMessagingEnabled = smsEnabled
        // MFA availability depends on smsEnabled, so it is set only after messaging has been
        // decided. The configuration is then saved once with all the flags.
        configuration.setMfaEnabled(kazooAccountData.getMfaAvailability(smsEnabled))
        configurationManager.updateConfiguration(configuration)

        // Sending device data update
        accountPreferencesManager.updateKazooDevice(kazooDeviceWithSip, account, true)
        // The device is read back from the server after the update. A missing or still disabled
        // record ends the login with 602.
        val preferences =
                accountPreferencesManager.getKazooDeviceByDeviceId(account.accountId, account.deviceId)
        if (preferences == null || !preferences.data.enabled) {
            return LoginResult("", 602)
        }

        // Cellular settings are pushed to the device only when the preference is CELLULAR. The
        // request result goes through extractDataOrThrowException and is not checked here.
        cellularConfig?.let {
            if (it.callingPreference == CellularConfig.CallingPreference.CELLULAR) {
                val request = accountPreferencesManager.updateCellularConfigInKazooDevice(it, account)
                request.extractDataOrThrowException()
            }
        }

        // 3. Loading call park prefix
        val prefix = accountPreferencesManager.getCallParkPrefix(account.accountId)
        account.callPark.prefix = prefix
        // SMS box preferences are set only for a newly created device with SMS enabled, so an
        // existing device keeps its box settings.
        if (smsEnabled && isNewDevice) {
            setSmsProperties(account.getAccountProperties())
        }

        accountManager.getPhoneNumbers(account)

        /**
         *
         * Get all users on account also.
         */
        val usersRepository = UsersRepository(account.oomaUrl)
        // Loading all users only has to succeed. Network errors are rethrown as exceptions, IO
        // errors become a new IOException, and any other error gives 603.
        runBlocking { usersRepository.getAllUsers(account.accountId, account.login) }
                .let { getAllUsers ->
                    when (getAllUsers) {
                        is Result.Failure -> {
                            val error = getAllUsers.error
                            when (error) {
                                is NetworkError -> throw error.toException()
                                is Error.IOError -> throw IOException()
                                else -> return LoginResult("", 603)
                            }
                        }
                        else -> {}
                    }
                }

        val devicesRepository = DevicesRepository()
        // Uses the same error mapping as the users call. onAccountReady runs only when the device
        // list loads successfully.
        runBlocking { devicesRepository.getAllDevices(account.accountId, account.login) }
                .let { getAllDevices ->
                    when (getAllDevices) {
                        is Result.Failure -> {
                            val error = getAllDevices.error
                            when (error) {
                                is NetworkError -> throw error.toException()
                                is Error.IOError -> throw IOException()
                                else -> return LoginResult("", 603)
                            }
                        }
                        is Result.Success -> {
                            onAccountReady(account, appConfig)
                        }
                    }
                }

        return LoginResult("", 200)
    }

    /**
     * The user's enablement wins over the account's. If neither is set, the mobile app counts as
     * disabled.
     */
    private fun getEnabledFlag(
        userWebModelData: KazooUserWebModel.Data?,
        kazooAccountData: KazooAccountModel.Data?
    ) = userWebModelData?.enablements?.mobileApp?.enabled
            ?: kazooAccountData?.enablements?.mobileApp?.enabled
            ?: false

    /**
     * The user's limit wins over the account's. For example, a user limit of null and an account
     * limit of 3 gives 3. If both are null the limit is 0, and then any count of connected devices
     * reaches it.
     */
    private fun getDeviceLimits(
        userWebModelData: KazooUserWebModel.Data?,
        kazooAccountData: KazooAccountModel.Data?
    ) = userWebModelData?.enablements?.mobileApp?.devicesLimit
            ?: kazooAccountData?.enablements?.mobileApp?.devicesLimit
            ?: 0

    /**
     * Resolves the team chat flag the same way: user first, then account, then false.
     */
    private fun getTeamChatFlag(
        userWebModelData: KazooUserWebModel.Data?,
        kazooAccountData: KazooAccountModel.Data?
    ) = userWebModelData?.enablements?.teamChat?.enabled
            ?: kazooAccountData?.enablements?.teamChat?.enabled
            ?: false

    /**
     * Returns null to let the login continue, or a LoginResult to abort it. When the feature
     * toggle is off, it returns null at once, with no checks and no team chat update.
     */
    private suspend fun checkDeviceEnablements(
        userWebModelData: KazooUserWebModel.Data?,
        kazooAccountData: KazooAccountModel.Data?,
        accountId: String,
        userId: String,
        needCheckConnectedDevices: Boolean
    ): LoginResult? {
        if (!Feature.LOGIN_CHECK_DEVICE_ENABLEMENTS.isEnabled)
            return null

        val teamChatEnabled = getTeamChatFlag(userWebModelData, kazooAccountData)
        val enabled = getEnabledFlag(userWebModelData, kazooAccountData)
        val devicesLimit = getDeviceLimits(userWebModelData, kazooAccountData)
        ASLog.d(
                "LOGIN_CHECK_DEVICE_ENABLEMENTS feature is enabled, " +
                        "enabled - $enabled , devicesLimit - $devicesLimit , teamChat - $teamChatEnabled"
        )

        // A mobile app that is not enabled stops the login with code 2, even when the device
        // already exists.
        if (!enabled)
            return LoginResult("", 2)

        // An existing device skips the limit check, but the team chat flag is still saved.
        if (!needCheckConnectedDevices) {
            saveTeamChatToConfiguration(teamChatEnabled)
            return null
        }

        // A failed fetch gives 603. With a limit of 2, two connected devices give the 403 result
        // and one lets the login continue. Null data returns null without saving team chat.
        val devicesResponse = devicesManager.getConnectedDevices(accountId, userId, true)
        when (devicesResponse) {
            is Result.Failure -> {
                return LoginResult("", 603)
            }
            is Result.Success -> {
                devicesResponse.data?.let {
                    val connectedDevisesSize = it.size
                    ASLog.d("connectedDevisesSize - $connectedDevisesSize, devicesLimit - $devicesLimit")
                    if (connectedDevisesSize >= devicesLimit) {
                        return LoginResult(
                            "maximum number of devices reached",
                            403,
                            0,
                            "",
                            accountId,
                            userId
                        )
                    } else {
                        saveTeamChatToConfiguration(teamChatEnabled)
                        return null
                    }
                }
                return null
            }
        }
    }

    /**
     * Does nothing when the configuration manager has no configuration.
     */
    private fun saveTeamChatToConfiguration(teamChatEnabled: Boolean) {
        configurationManager.configuration?.let {
            it.isTeamChatEnabled = teamChatEnabled
            configurationManager.updateConfiguration(it)
        }
    }

    /**
     * Null properties return at once and nothing is changed. Box preferences are refreshed before
     * allBoxIds is read, and then each box is updated in turn inside one runBlocking call.
     */
    @Throws(InterruptedException::class)
    private fun setSmsProperties(accountProperties: AccountProperties?) {
        if (accountProperties == null) {
            //Fail fast scenario. Something went wrong
            return
        }
        //now we set the rest of properties
        messagingSettingManager.updateBoxPreferencesBlocking()
        val boxIds: List<String> = messagingSettingManager.allBoxIds
        runBlocking {
            boxIds.forEach {
                messagingSettingManager.changeBoxPreferences(
                    accountProperties,
                    it,
                    true,
                    true
                )
            }
        }
    }

    /**
     * Builds the template for a new device: codecs in the order OPUS, PCMU, PCMA, followMe on, and
     * Android as the platform.
     */
    private fun createKazooDefaultDevice(
        tokenProxy: String?,
        deviceName: String
    ): KazooDeviceWithSip {
        val kazooDeviceWithSip = KazooDeviceWithSip.createKazooDefaultDeviceConfiguration(
            tokenProxy,
            listOf("OPUS", "PCMU", "PCMA"),
            deviceType,
            deviceName
        )
        kazooDeviceWithSip.data.followMe = true
        kazooDeviceWithSip.data.setHeroMobilePlatform("Android")
        return kazooDeviceWithSip
    }

    /**
     * Uses the same toggle as the enablement check, so devices created while it is on get the
     * COMMLAND_MOBILE type.
     */
    private val deviceType: KazooDeviceWithSip.DeviceType
        get() = if (Feature.LOGIN_CHECK_DEVICE_ENABLEMENTS.isEnabled) {
            KazooDeviceWithSip.DeviceType.COMMLAND_MOBILE
        } else {
            KazooDeviceWithSip.DeviceType.BROWSER_PHONE
        }

    /**
     * Login numbers, SPN user names and numbers for existing accounts are all returned unchanged.
     */
    override fun formatLoginNumber(number: String) = number

    override fun formatSpnUserName(spnUserName: String) = spnUserName

    override fun getLoginNumberForExistingAccounts(rawNumber: String): String {
        return rawNumber
    }

    /**
     * Each manager is fetched by string key on every access. If a key is registered to a different
     * type, the cast throws ClassCastException.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val accountManager: AccountManager
        get() = serviceManager.getManager("account") as AccountManager
    private val webApiManager: WebAPIManager
        get() = serviceManager.getManager("web_api") as WebAPIManager
    private val accountPreferencesManager: AccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as AccountPreferencesManager
    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager
    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager
    private val storageManager: ModelStorageManager
        get() = serviceManager.getManager("model_storage") as ModelStorageManager
    internal val messagingSettingManager: IMessagingSettingsManager
        get() = serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager
    private val devicesManager: DevicesManager
        get() = serviceManager.getManagerV2("devices") as DevicesManager

}
