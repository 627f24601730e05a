/*
 * AccountManager keeps the current account in memory and loads it on demand from the active
 * account row in model storage, reading it with different converters depending on whether SIP or
 * full credentials are needed. A session counter guards that cache: loads record the counter
 * before reading storage and store their result only if it has not moved, so a change of account
 * or a release discards late loads. Every account change emits a derived NONE / NO_ONBOARDING /
 * READY state on a StateFlow through the external coroutine scope. Network work (calling mode,
 * direct numbers, preference security) goes through the WebAPIManager taken from ServiceManager,
 * either inside worker jobs or in direct calls; results are written back through
 * ModelStorageManager and announced on the event bus. Direct-number reads fall back to stored
 * numbers when the network fails, and company directory and password-with-token calls are passed
 * to the older manager after it is handed the same current account.
 */
package com.dortevik.android.asl.account.managers

import com.dortevik.android.asl.account.managers.IAccountManager.AccountState
import android.content.Context
import android.text.TextUtils
import com.dortevik.android.asl.account.AccountNumbersFilter
import com.dortevik.android.asl.account.getCallRecordingAvailability
import com.dortevik.android.asl.account.getCellularAvailability
import com.dortevik.android.asl.account.getFaxesAvailability
import com.dortevik.android.asl.account.repositories.AccountRepository
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.dynamicnumbers.domain.models.DynamicNumberDomainModel
import com.dortevik.android.asl.dynamicnumbers.domain.repository.DynamicNumbersRepository
import com.dortevik.android.asl.errorhandling.data.ErrorFactory
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.AccTermsUpdEvent
import com.dortevik.android.asl.events.AccountReadyEvent
import com.dortevik.android.asl.events.GetDirectNumbersEvent
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.executor.JobRunnable
import com.dortevik.android.asl.executor.WorkerJob
import com.dortevik.android.asl.managers.AbsManager
import com.dortevik.android.asl.managers.AccountPreferencesManager
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.UserChoiceFeatureManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.managers.directnumbers.models.DirectNumbersDomainModel
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerEmitter
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.storage.DatabaseUtils
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.converters.AccountConverter
import com.dortevik.android.asl.managers.storage.converters.AccountConverterFullCredentials
import com.dortevik.android.asl.managers.storage.converters.AccountConverterSip
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.models.CallRecordingAvailability
import com.dortevik.android.asl.models.CellularAvailability
import com.dortevik.android.asl.models.DidModel
import com.dortevik.android.asl.models.DndStateHelper
import com.dortevik.android.asl.models.PhoneNumberModel
import com.dortevik.android.asl.models.PreferencesStatus
import com.dortevik.android.asl.models.mappers.KazooUserModelMapper
import com.dortevik.android.asl.models.webapi.AccountSettingsModel
import com.dortevik.android.asl.models.webapi.OomaPhoneNumbersSpnModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.CollectionUtils
import com.dortevik.android.asl.utils.ConnectivityReceiver
import com.dortevik.android.asl.utils.SystemUtils
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Provides functionality for working with the current account data.
 */
class AccountManager(
    context: Context?,
    private val mAccountRepository: AccountRepository,
    private val dynamicNumbersRepository: DynamicNumbersRepository,
    private val accountNumbersFilter: AccountNumbersFilter,
    private val externalCoroutineScope: CoroutineScope
) : AbsManager(context), IAccountManager, com.dortevik.android.asl.managers.interfaces.IAccountManager {
    /**
     * Cached current account; null means not loaded yet or released. Written only through
     * setCurrentAccount and release, and read under the lock by the currentAccount and
     * currentAccountSip getters.
     */
    private var mCurrentAccount: AccountModel? = null

    /**
     * Starts at NONE and changes only through updateAccountState. Because that launches a
     * coroutine, a collector may see the new state only after setCurrentAccount has returned, and
     * StateFlow does not re-emit a value equal to the current one.
     */
    private val _currentAccountState = MutableStateFlow(AccountState.NONE)
    override val currentAccountState: StateFlow<AccountState> = _currentAccountState.asStateFlow()

    /**
     * Non-empty while an account request is running, which is all isAccountRequestInProgress
     * checks. requestAccount stores the job id and clears it in onJobFinish; restoreCurrentAccount
     * sets and clears a fixed marker within one call.
     */
    @Volatile
    private var mRequestAccTaskId: String? = null

    /**
     * Bumped when the current account is set to null, to a different accountId, or released.
     * Example: the currentAccount getter records 3 and starts reading storage, release bumps it to
     * 4, and the loaded account is then dropped instead of cached.
     */
    @Volatile
    private var mUserSessionId: Long = 0

    /**
     * Runs a web API job tagged for replacement. The job makes the current account's Kazoo device
     * inbound- and outbound-enabled with all terms accepted, pushes the device, then marks the
     * local account INBOUND_AND_OUTBOUND with all acceptances and saves it.
     */
    override fun updateCallingMode(callMode: AccountModel.CallMode?) {
        performJobWithReplacement(
            WorkerJob.Builder.webApiBuilder()
                .runnable(object : JobRunnable() {

                    override fun onJobRun() {
                        // With no current account the job ends here; onJobFinish still posts
                        // AccTermsUpdEvent, with mResult never marked successful.
                        val account = currentAccount ?: return

                        try {
                            val accountPrefsManager = ServiceManager.getInstance()
                                .getManager("account_prefs") as AccountPreferencesManager
                            val sipData = accountPrefsManager.getKazooDeviceByDeviceId(
                                account.accountId,
                                account.deviceId
                            )
                            // When no device is found for the account id and device id, nothing is
                            // changed and no error field is set, so the event reports neither
                            // success nor a specific error.
                            sipData?.let { kazooDevice ->
                                val data = kazooDevice.data
                                // The flags are rewritten only if at least one is off, but the
                                // device update below is sent in both cases.
                                if (!data.inboundEnabled ||
                                    !data.outboundEnabled ||
                                    !data.inboundTcAccepted ||
                                    !data.outboundTcAccepted ||
                                    !data.get911TcAccepted()) {
                                    data.inboundEnabled = true
                                    data.outboundEnabled = true
                                    data.inboundTcAccepted = true
                                    data.outboundTcAccepted = true
                                    data.set911TcAccepted(true)
                                }
                                // After the device update is accepted, the local account mirrors
                                // the accepted terms and is saved with the plain AccountConverter.
                                // An exception thrown here skips the local changes.
                                accountPrefsManager.updateKazooDevice(kazooDevice, account, true)
                                account.callingMode = AccountModel.CallMode.INBOUND_AND_OUTBOUND
                                account.setOutboundAccepted(true)
                                account.set911Accepted(true)
                                account.setInboundAccepted(true)
                                updateAccount(account)
                                mResult.setSuccess(true)
                            }
                        } catch (ex: NetworkException) {
                            ASLog.e("Network error occurred during T&C update procedure.", ex)
                            // The network error's code, message and cause are copied into mResult
                            // so the posted event carries them; an IOException only sets the IO
                            // error flag.
                            mResult.errorCode = ex.errorCode
                            mResult.errorMessage = ex.message
                            mResult.errorCause = ex.errorCause
                        } catch (ex: IOException) {
                            ASLog.e("Connection error occurred during T&C update procedure.", ex)
                            mResult.setIoError(true)
                        }
                    }

                    // Posted after every run, including the early return and both caught failures,
                    // so listeners always get an answer.
                    override fun onJobFinish() {
                        eventBus.post(AccTermsUpdEvent(mResult))
                    }
                })
                .tags(CALLING_MODE_UPDATE_JOB_TAG)
                .build()
        )
    }

    /**
     * With no cached or stored account this fails with LogoutError and no request is made. On
     * success the new password is kept locally and persisted with the full-credentials converter,
     * but only when the account is active; the repository result is returned unchanged either way.
     */
    override suspend fun updatePassword(newPassword: String): Result<Void?> {
        val account =
            currentAccount ?: return Result.Failure(Error.LogoutError)
        val result = mAccountRepository.updatePassword(account.accountId, account.ownerId, newPassword)

        if (result is Result.Success && account.isActive) {
            account.password = newPassword
            updateAccountFullCredentials(account)
        }
        return result
    }

    /**
     * Changes the password for the given ids only; the cached account and storage are left
     * untouched.
     */
    override suspend fun updatePassword(newPassword: String, accountId: String, userId: String): Result<Void?> {
        return mAccountRepository.updatePassword(accountId, userId, newPassword)
    }

    /**
     * Network and IO exceptions reach the caller; callers such as fetchPreferencesSecurityModel
     * catch them.
     */
    @Throws(NetworkException::class, IOException::class)
    fun getAccountSettingsFromWeb(accountId: String?, ownerId: String?): AccountSettingsModel {
        val webApiManager = ServiceManager.getInstance()
            .getManager("web_api") as WebAPIManager
        return webApiManager.getAccountSettings(accountId, ownerId)
    }

    /**
     * Returns an empty list with no web call when there is no current account. Otherwise the
     * response is converted and, when it has assignments, also written to storage by
     * getPhoneNumbersFromModel.
     */
    @Throws(NetworkException::class, IOException::class)
    fun getPhoneNumbers(): List<PhoneNumberModel> {
        val webApiManager = ServiceManager.getInstance()
            .getManager("web_api") as WebAPIManager
        val result: MutableList<PhoneNumberModel> = ArrayList()
        val account = currentAccount ?: return result
        return getPhoneNumbersFromModel(webApiManager.getPhoneNumbers(account.accountId), account)
    }

    /**
     * Same as the no-argument form but for an explicit account, so it needs no current account.
     */
    @Throws(NetworkException::class, IOException::class)
    fun getPhoneNumbers(account: AccountModel): List<PhoneNumberModel> {
        val webApiManager = ServiceManager.getInstance()
            .getManager("web_api") as WebAPIManager
        return getPhoneNumbersFromModel(webApiManager.getPhoneNumbers(account.accountId), account)
    }

    /**
     * Deprecated job form of getDirectNumbers. A NetworkException falls back to stored numbers
     * without marking success or filling error fields, while an IOException also sets the IO error
     * flag.
     */
    @Deprecated("")
    override fun getDirectNumbersAsync() {
        performJobWithReplacement(
            WorkerJob.Builder.webApiBuilder()
                .runnable(object : JobRunnable() {
                    // Assigned on success and in both catch branches before onJobFinish reads it.
                    lateinit var phoneNumbers: List<PhoneNumberModel>

                    override fun onJobRun() {
                        try {
                            phoneNumbers = getPhoneNumbers()
                            mResult.setSuccess(true)
                        } catch (ex: NetworkException) {
                            ASLog.e("Connection error occurred getting direct numbers.", ex)
                            phoneNumbers = phoneNumbersLocal
                        } catch (ex: IOException) {
                            ASLog.e("Connection error occurred getting direct numbers.", ex)
                            mResult.setIoError(true)
                            phoneNumbers = phoneNumbersLocal
                        }
                    }

                    override fun onJobFinish() {
                        val model = createDirectNumbersDomainModel(
                            phoneNumbers
                        )
                        eventBus.post(
                            GetDirectNumbersEvent(
                                model.ownDirectNumbers,
                                model.accountDirectNumbers,
                                mResult
                            )
                        )
                    }
                })
                .tags(DIRECT_NUMBERS_GET_JOB_TAG)
                .build()
        )
    }

    /**
     * Synchronous form: it fetches from the web, falls back to stored numbers on failure, posts
     * the same GetDirectNumbersEvent, and also returns the model.
     */
    override fun getDirectNumbers(): Result<DirectNumbersDomainModel> {
        val result = JobResult<Any?>()
        var isSuccess = true
        // Replaced in each catch branch; the failure branch is reached only through a catch, so
        // this initial value is never returned.
        var error: Error = Error.IOError
        var phoneNumbers: List<PhoneNumberModel>
        try {
            phoneNumbers = getPhoneNumbers()
            result.setSuccess(true)

        } catch (ex: NetworkException) {
            ASLog.e("Connection error occurred getting phone numbers.", ex)
            phoneNumbers = phoneNumbersLocal
            error = ErrorFactory.create(ex)
            isSuccess = false
        } catch (ex: IOException) {
            ASLog.e("Connection error occurred getting phone numbers.", ex)
            result.setIoError(true)
            error = ErrorFactory.create(ex)
            phoneNumbers = phoneNumbersLocal
            isSuccess = false
        }

        val model = createDirectNumbersDomainModel(phoneNumbers)
        eventBus.post(
            GetDirectNumbersEvent(
                model.ownDirectNumbers,
                model.accountDirectNumbers,
                result
            )
        )


        // Failure still carries the model built from stored numbers, so a caller can show cached
        // numbers alongside the error.
        return if (isSuccess) {
            Result.Success(model)
        } else {
            Result.Failure(error, model)
        }

    }

    /**
     * Rebuilt from storage on each access; no network call.
     */
    override val directNumbersLocal: DirectNumbersDomainModel get() = createDirectNumbersDomainModel(phoneNumbersLocal)

    /**
     * Reads stored numbers only. A number is kept when it is a fax number and its
     * accountNumbersFilter equals the current account's filter; e.g. with filter "101", a fax
     * number tagged "101" is kept and one tagged "102" is dropped.
     */
    override fun getFaxNumbersLocal(): List<String> {
        val phoneNumbers = phoneNumbersLocal
        val account = currentAccount

        return phoneNumbers
            .filter { phoneNumberModel ->
                phoneNumberModel.isFaxNumber &&
                        accountNumbersFilter.getFilter(account) == phoneNumberModel.accountNumbersFilter
            }
            .map { phoneNumberModel -> phoneNumberModel.phoneNumber }
    }

    /**
     * Launches on the external scope and returns at once; the Result of getDynamicNumbers goes
     * nowhere from here.
     */
    override fun getDynamicNumbersAsync() {
        externalCoroutineScope.launch {
            getDynamicNumbers()
        }
    }

    /**
     * The feature flag is checked before the account, so with the feature off this returns
     * UnavailableFeatureError even when logged out. A missing account or missing properties gives
     * LogoutError.
     */
    override suspend fun getDynamicNumbers(): Result<List<DynamicNumberDomainModel>> {
        if (!Feature.DYNAMIC_CALLER_ID_NUMBERS.isEnabled) {
            return Result.Failure(Error.UnavailableFeatureError)
        }

        val account = currentAccount
        val accountProperties = account?.getAccountProperties()

        if (accountProperties == null) {
            return Result.Failure(Error.LogoutError)
        }

        return dynamicNumbersRepository.getDynamicNumbers(accountProperties)
    }

    /**
     * Direct numbers go into accountDirectNumbers; those whose filter matches the current account
     * also go into ownDirectNumbers. Example: direct A "101", direct B "102", fax C "101", with
     * filter "101", gives own [A] and account [A, B]; C is skipped. The filter is looked up
     * through currentAccount for each number.
     */
    private fun createDirectNumbersDomainModel(phoneNumbers: List<PhoneNumberModel>): DirectNumbersDomainModel {
        val ownDirectNumbers: MutableList<String> = ArrayList()
        val accountDirectNumbers: MutableList<String> = ArrayList()
        for (model in phoneNumbers) {
            if (model.isDirectNumber) {
                val currentNumber = model.phoneNumber
                accountDirectNumbers.add(currentNumber)
                if (accountNumbersFilter.getFilter(currentAccount) == model.accountNumbersFilter) {
                    ownDirectNumbers.add(currentNumber)
                }
            }
        }
        return DirectNumbersDomainModel(ownDirectNumbers, accountDirectNumbers)
    }

    /**
     * Runs only when a configuration exists, messaging is enabled and an account is given.
     * DidModel rows are matched by login and extension, and the account's dids are replaced only
     * when at least one row is found, so an empty query leaves the earlier dids in place.
     */
    private fun prepareDids(currAccount: AccountModel?) {
        val configManager = ServiceManager.getInstance()
            .getManager("configuration") as IConfigurationManager
        val configurationModel = configManager.configuration
        if (configurationModel != null && configurationModel.isMessagingEnabled && currAccount != null) {
            val modelManager = ServiceManager.getInstance()
                .getManager("model_storage") as ModelStorageManager
            val selectionSet: MutableMap<String, String> = HashMap()
            selectionSet["account_number"] = currAccount.login
            selectionSet["account_extension"] = currAccount.extension
            val dids = modelManager.getCollectionFiltered(DidModel(), selectionSet)
            if (dids != null && !dids.isEmpty()) {
                val didList: MutableList<String> = ArrayList()
                for (did in dids) {
                    didList.add((did as DidModel).did)
                }
                currAccount.setDids(didList)
            }
        }
    }

    /**
     * Always goes to the network and lets exceptions through; unlike getDirectNumbers there is no
     * fallback to stored numbers.
     */
    @get:Throws(NetworkException::class, IOException::class)
    override val ownDirectNumbers: ArrayList<String>
        get() {
            val directNumbers = getPhoneNumbers()
            val result = ArrayList<String>()
            if (!CollectionUtils.isNullOrEmpty(directNumbers)) {
                for (model in directNumbers) {
                    if (model.isDirectNumber && accountNumbersFilter.getFilter(currentAccount) == model.accountNumbersFilter) {
                        result.add(model.phoneNumber)
                    }
                }
            }
            return result
        }

    override fun getNumbersFilterForAccount(account: AccountModel?): String? {
        return accountNumbersFilter.getFilter(account)
    }

    override fun updateCurrentAccountState() {
        updateAccountState(currentAccount)
    }

    /**
     * The state comes from the account passed in, not from mCurrentAccount at emission time, so
     * launches that finish out of order could emit an earlier account's state last.
     */
    private fun updateAccountState(account: AccountModel?) {
        externalCoroutineScope.launch {
            _currentAccountState.emit(getAccountState(account))
        }
    }

    /**
     * Updates the preferences security fields of the current [AccountModel]
     * with actual info from the server.
     */
    fun updatePreferencesSecurityAsync() {
        // Reads account settings and user data, copies recording, fax, DND, cellular, screening
        // and ring-order status into the current account, saves it, then tells the feature
        // manager. With no account or a failed fetch nothing changes, and the empty onJobFinish
        // posts no event.
        performJob(
            WorkerJob.Builder.webApiBuilder()
                .runnable(object : JobRunnable() {
                    var isSuccess = false

                    override fun onJobRun() {
                        val account = currentAccount
                        if (account != null) {
                            val prefStatusModel = fetchPreferencesSecurityModel(account)
                            if (prefStatusModel != null) {
                                val callRecordingAvailability =
                                    prefStatusModel.getCallRecordingAvailability()
                                account.callRecordingStatus = callRecordingAvailability
                                val isFaxesAvailable = prefStatusModel.getFaxesAvailability(account)
                                account.setFaxesEnabled(isFaxesAvailable)
                                // DND is copied from the server only while per-device DND is off,
                                // and the user choice manager is told only when the value actually
                                // changes.
                                if (!Feature.PREFS_DND_BY_DEVICE.isEnabled) {
                                    val isDndEnabled = prefStatusModel.isDndEnabled
                                    val isChanged =
                                        isDndEnabled != account.dndState.enabled
                                    if (isChanged) {
                                        account.dndState =
                                            DndStateHelper.setEnabled(isDndEnabled)
                                        val userChoiceFeatureManager =
                                            (ServiceManager.getInstance()
                                                .getManagerV2("user_choice_feature_manager") as UserChoiceFeatureManager)
                                        userChoiceFeatureManager.dndTurnOn(isDndEnabled)
                                    }
                                }
                                val cellularAvailability =
                                    prefStatusModel.getCellularAvailability()
                                account.cellularAvailability = cellularAvailability
                                account.isCallScreeningEnabled =
                                    prefStatusModel.isCallScreeningEnabled
                                account.setRingDevicesInSpecificOrderEnabled(
                                    prefStatusModel.isRingSpecificOrderEnabled
                                )

                                // The account is saved before the feature manager is told, so
                                // anything reacting to those calls and reading storage sees the
                                // new values.
                                updateAccount(account)
                                isSuccess = true

                                (ServiceManager.getInstance()
                                    .getManagerV2("feature_manager") as IFeatureManagerEmitter)
                                    .apply {
                                        enableFaxes(isFaxesAvailable)
                                        enableRecording(CallRecordingAvailability.isAvailable(callRecordingAvailability))
                                        enableCellular(CellularAvailability.isAvailable(cellularAvailability))
                                        enableCallScreening(prefStatusModel.isCallScreeningEnabled)
                                        enableRingSpecificOrder(prefStatusModel.isRingSpecificOrderEnabled)
                                    }
                            }
                        }
                    }

                    override fun onJobFinish() {
                    }
                })
                .build()
        )
    }

    /**
     * @return returns data of [PreferencesStatus] class,
     * if we have done successful and full communication with server and received all data correctly,
     * or `null` if we have failed somehow.
     */
    fun fetchPreferencesSecurityModel(accountModel: AccountModel): PreferencesStatus? {
        // Stays null unless every call below succeeds; a NetworkException or IOException is logged
        // and gives null, and other exceptions are not caught here.
        var prefStatusModel: PreferencesStatus? = null

        try {
            val accountSettings =
                getAccountSettingsFromWeb(accountModel.accountId, accountModel.ownerId).data

            val webApiManager =
                ServiceManager.getInstance().getManager("web_api") as WebAPIManager
            val kazooUserModel = webApiManager.getUser(
                accountModel.accountId,
                accountModel.ownerId
            )
            val kazooUserModelMapper = KazooUserModelMapper(kazooUserModel, accountSettings)
            val userData = kazooUserModel.data
            // DND counts as active only when the user data has a doNotDisturb block with enabled
            // true; missing data means inactive.
            val doNotDisturb = userData?.doNotDisturb
            val isDndActive: Boolean = doNotDisturb != null && doNotDisturb.enabled
            val isFaxesEnabled = kazooUserModelMapper.isFaxesEnabled()
            val callRecordingAvailability =
                    kazooUserModelMapper.mapToCallRecordingStatus()
            val isCellularEnabled = accountSettings.cellularEnabled
            val isCallScreeningEnabled = accountSettings.callScreeningEnabled
            val isRingSpecificOrderEnabled = accountSettings.ringSpecificOrderEnabled

            prefStatusModel = PreferencesStatus(
                isFaxesEnabled,
                callRecordingAvailability,
                isDndActive,
                isCellularEnabled,
                isCallScreeningEnabled,
                isRingSpecificOrderEnabled
            )
        } catch (ex: NetworkException) {
            // Only logged, null is returned
            ASLog.e("Network error occurred during updating CallRecordingStatus state.", ex)
        } catch (ex: IOException) {
            ASLog.e("Connection error occurred during updating CallRecordingStatus state.", ex)
        }

        return prefStatusModel
    }

    /**
     * Reads the mCurrentAccount field rather than the currentAccount getter, so it returns an
     * empty list before the account is loaded instead of triggering a load. Rows are matched by
     * login only, so every extension and number type is included.
     */
    val phoneNumbersLocal: List<PhoneNumberModel>
        get() {
            val result: MutableList<PhoneNumberModel> = ArrayList()
            val account = mCurrentAccount
            if (account != null) {
                val selectionSet: MutableMap<String, String> = HashMap()
                val accountLogin = account.login
                selectionSet["account_number"] = accountLogin
                val modelManager = ServiceManager.getInstance()
                    .getManager("model_storage") as ModelStorageManager
                val info =
                    modelManager.getCollectionFiltered(PhoneNumberModel(), selectionSet)
                for (model in info) {
                    result.add(model as PhoneNumberModel)
                }
            }
            return result
        }

    /**
     * Each assignment with a non-empty number becomes a PhoneNumberModel, with its extension as
     * accountNumbersFilter and FAX or DIRECT as the type. Storage is passed the list only when the
     * response has assignments, even if every one was skipped; a null or empty response leaves
     * storage untouched and returns an empty list.
     */
    private fun getPhoneNumbersFromModel(
        numbersListModel: OomaPhoneNumbersSpnModel?,
        account: AccountModel
    ): ArrayList<PhoneNumberModel> {
        val result = ArrayList<PhoneNumberModel>()
        val accountLogin = account.login
        val assignments = numbersListModel?.data?.phoneNumbers?.assignments
        assignments?.let {
            if (it.isNotEmpty()) {
                for (assignment in it) {
                    val phoneNumber = assignment.phoneNumber
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        val model = PhoneNumberModel()
                        model.accountLogin = accountLogin
                        model.accountNumbersFilter = assignment.extension
                        model.phoneNumber = phoneNumber
                        model.type = if (assignment.isFaxType) {
                            PhoneNumberModel.NumberType.FAX
                        } else {
                            PhoneNumberModel.NumberType.DIRECT
                        }
                        result.add(model)
                    }
                }
                (ServiceManager.getInstance().getManager("model_storage") as ModelStorageManager).updateDataForLogin(
                    accountLogin,
                    result
                )
            }
        }
        return result
    }

    /**
     * Returns the first stored account matching both number and extension, or null when none does.
     */
    override fun getAccount(phoneNumber: String, extension: String): AccountModel? {
        val modelManager = ServiceManager.getInstance()
            .getManager("model_storage") as ModelStorageManager
        val accounts = modelManager.getCollectionFiltered(
            AccountModel(),
            object : HashMap<String, String>() {
                init {
                    this["account_number"] = phoneNumber
                    this["account_extension"] = extension
                }
            },
            AccountConverter()
        )
        if (!accounts.isEmpty()) {
            return accounts[0] as AccountModel
        }
        return null
    }

    /**
     * Loads the current account on a worker thread. On finish it clears the in-progress id, posts
     * a sticky AccountReadyEvent, registers a new ConnectivityReceiver and sets up the logger for
     * the account, turning on file logging in debug or alpha builds.
     */
    override fun requestAccount() {
        val job = WorkerJob.Builder()
            .runnable(object : JobRunnable() {
                var userAccount: AccountModel? = null

                override fun onJobRun() {
                    val serviceManager = ServiceManager.getInstance()
                    // Locks on the ServiceManager instance, the same lock restoreCurrentAccount
                    // uses, so the two account reads cannot overlap.
                    synchronized(serviceManager) { userAccount = currentAccount }
                }

                override fun onJobFinish() {
                    mRequestAccTaskId = null
                    eventBus.postSticky(AccountReadyEvent())
                    val connectReceiver = ConnectivityReceiver()
                    connectReceiver.register(context)
                    val loggerManager =
                        ServiceManager.getInstance().getManager("logger") as ILoggerManager
                    loggerManager.setupAccount(userAccount)
                    if (SystemUtils.isDebugOrAlpha()) {
                        loggerManager.setLoggingFileEnabled(true)
                    }
                }
            })
            .build()
        // Stored before performJob so isAccountRequestInProgress is already true before the job
        // starts.
        mRequestAccTaskId = job.id
        performJob(job)
    }

    /**
     * Synchronous form of requestAccount without the connectivity receiver. The marker is set and
     * cleared within this call, so another thread sees a request in progress only while it runs.
     */
    override fun restoreCurrentAccount() {
        mRequestAccTaskId = REQUEST_ACCOUNT_INIT_TASK_ID
        val serviceManager = ServiceManager.getInstance()
        var userAccount: AccountModel?
        synchronized(serviceManager) { userAccount = currentAccount }
        val loggerManager = ServiceManager.getInstance().getManager("logger") as ILoggerManager
        loggerManager.setupAccount(userAccount)
        if (SystemUtils.isDebugOrAlpha()) {
            loggerManager.setLoggingFileEnabled(true)
        }
        eventBus.postSticky(AccountReadyEvent())
        mRequestAccTaskId = null
    }

    override fun isAccountRequestInProgress(): Boolean {
        return !TextUtils.isEmpty(mRequestAccTaskId)
    }

    /**
     * Reads storage with the full-credentials converter on every access and never caches the
     * result.
     */
    override val currentAccountFullCredentials: AccountModel?
        get() = getCurrentAccountForceRequest(AccountConverterFullCredentials())

    /**
     * Returns the cached account when it already has a SIP password. Otherwise it reads storage
     * with the SIP converter and caches that account only if the session has not changed during
     * the read, then returns whatever is cached at that point, which may be null.
     */
    override val currentAccountSip: AccountModel?
        get() {
            var account: AccountModel?
            var requestSessionId: Long
            synchronized(this) {
                account = mCurrentAccount
                requestSessionId = mUserSessionId
            }
            //If we already have a sip password, just return the account
            if (account != null && !TextUtils.isEmpty(account!!.sipPassword)) {
                return mCurrentAccount
            } else {
                account = getCurrentAccountForceRequest(AccountConverterSip())
                synchronized(this) {
                    // setCurrentAccount takes the same monitor again, which is allowed because JVM
                    // monitors are reentrant; a loaded account with a different id bumps the
                    // session.
                    if (requestSessionId == mUserSessionId) setCurrentAccount(account)
                }
            }
            return mCurrentAccount
        }

    /**
     * Requests the active account from the DB using the given converter, use this method when credentials are needed
     */
    private fun getCurrentAccountForceRequest(converter: IDbModelConverter): AccountModel? {
        val selectionSet = HashMap<String, String>()
        selectionSet["account_active"] = DatabaseUtils.toInt(true).toString()
        var accountList = (ServiceManager.getInstance()
            .getManager("model_storage") as ModelStorageManager).getCollectionFiltered(
            AccountModel(), selectionSet, converter
        )
        // prepareDids runs on every forced read, including each currentAccountFullCredentials
        // access, so each read also queries configuration and DidModel storage.
        return if (accountList.isNullOrEmpty()) null else (accountList[0] as AccountModel).also {
            prepareDids(
                it
            )
        }
    }

    /**
     * Returns the cache under the lock. On a miss it records the session, reads storage outside
     * the lock, and caches the result only if the cache is still empty and the session unchanged,
     * so a concurrent setCurrentAccount or release wins over this load.
     */
    override val currentAccount: AccountModel?
        get() {
            var requestSessionId: Long
            synchronized(this) {
                if (mCurrentAccount != null) return mCurrentAccount
                requestSessionId = mUserSessionId
            }
            val account = getCurrentAccountForceRequest(AccountConverter())
            synchronized(this) { if (mCurrentAccount == null && requestSessionId == mUserSessionId) setCurrentAccount(account) }
            return mCurrentAccount
        }

    override fun setCurrentAccount(account: AccountModel?) {
        synchronized(this) {
            // A different accountId or null bumps the session; setting an object with the same
            // accountId replaces the cached object without bumping, so loads started earlier for
            // the same account are not cancelled.
            val isDifferent = account == null || account.accountId != mCurrentAccount?.accountId
            mCurrentAccount = account
            // Increasing the session for setting the account should cancel all other requests to create a new one
            if (isDifferent) mUserSessionId++
        }

        updateAccountState(account)
    }

    /**
     * An inactive account counts as NONE, the same as no account; onboarding is checked only for
     * active accounts.
     */
    private fun getAccountState(account: AccountModel?): AccountState {
        return when {
            account == null -> AccountState.NONE
            !account.isActive -> AccountState.NONE
            !account.isOnboardingPassed -> AccountState.NO_ONBOARDING
            else -> AccountState.READY
        }
    }

    /**
     * Dids are attached before the account is stored with full credentials and made current, so
     * the cached object already has them.
     */
    fun onLoginAccountReady(newAccount: AccountModel) {
        prepareDids(newAccount)
        updateAccountFullCredentials(newAccount)
        synchronized(this) { setCurrentAccount(newAccount) }
    }

    /**
     * Used wherever the password must be persisted, as in updatePassword; updateAccount writes
     * through the plain AccountConverter instead.
     */
    override fun updateAccountFullCredentials(account: AccountModel?): Boolean {
        val modelManager = ServiceManager.getInstance()
            .getManager("model_storage") as ModelStorageManager
        return modelManager.storeData(account, AccountConverterFullCredentials())
    }

    override fun updateAccount(account: AccountModel?): Boolean {
        val modelManager = ServiceManager.getInstance()
            .getManager("model_storage") as ModelStorageManager
        return modelManager.storeData(account, AccountConverter())
    }

    /**
     * Deletes only the stored row; the cached current account and session are left unchanged.
     */
    override fun removeAccount(account: AccountModel?): Boolean {
        val modelManager = ServiceManager.getInstance()
            .getManager("model_storage") as ModelStorageManager
        return modelManager.deleteData(account)
    }

    /**
     * Reads every stored account with the storage default converter; allAccountsWithoutCredentials
     * below differs only by passing AccountConverter.
     */
    override val allAccounts: List<AccountModel>
        get() {
            val infoList: MutableList<AccountModel> = ArrayList()
            val modelManager = ServiceManager.getInstance()
                .getManager("model_storage") as ModelStorageManager
            val accounts = modelManager.getCollection(AccountModel())
            for (model in accounts) {
                infoList.add(model as AccountModel)
            }
            return infoList
        }

    override val allAccountsWithoutCredentials: List<AccountModel>
        get() {
            val infoList: MutableList<AccountModel> = ArrayList()
            val modelManager = ServiceManager.getInstance()
                .getManager("model_storage") as ModelStorageManager
            val accounts =
                modelManager.getCollection(AccountModel(), AccountConverter())
            for (model in accounts) {
                infoList.add(model as AccountModel)
            }
            return infoList
        }

    /**
     * The company directory, the numbers' status, the full-credentials event and the password
     * change with its token refresh are the older manager's work, on the same storage: it is
     * handed the current account before each call, so both managers see the same one.
     */
    private val olderAccountManager by lazy { com.dortevik.android.asl.managers.AccountManager(mContext) }

    /**
     * currentAccount may load from storage here, so the first delegated call can read the database
     * before the older manager runs.
     */
    private fun storedAccountManager() = olderAccountManager.also { it.setCurrentAccount(currentAccount) }

    /**
     * This and the following delegations pass their arguments through unchanged, so behaviour and
     * threading are those of the older manager.
     */
    override fun getExtensionsLocal(
        isWithUncknownContact: Boolean,
        isUserExcludeFromCompanyList: Boolean,
        filter: String?
    ): ArrayList<ExtensionsModel.Extension> =
        storedAccountManager().getExtensionsLocal(isWithUncknownContact, isUserExcludeFromCompanyList, filter)

    override fun retrieveCompanyListAsync(
        url: String?,
        isWithUncknownContact: Boolean,
        isUserExcludeFromCompanyList: Boolean,
        sasToken: String?
    ) = storedAccountManager().retrieveCompanyListAsync(url, isWithUncknownContact, isUserExcludeFromCompanyList, sasToken)

    override fun getExtensionsLocalAsync(
        url: String?,
        isWithUncknownContact: Boolean,
        isUserExcludeFromCompanyList: Boolean,
        sasToken: String?
    ) = storedAccountManager().getExtensionsLocalAsync(url, isWithUncknownContact, isUserExcludeFromCompanyList, sasToken)

    override fun getDidsWithStatusAsync() = storedAccountManager().getDidsWithStatusAsync()

    override fun requestAccountFullCredentials() = storedAccountManager().requestAccountFullCredentials()

    /**
     * Unlike the suspend updatePassword overloads above, this one goes to the older manager, which
     * also handles the forced token update.
     */
    override fun updatePassword(newPassword: String, forceTokenUpdate: Boolean) =
        storedAccountManager().updatePassword(newPassword, forceTokenUpdate)

    /**
     * The session bump makes any load already under way discard its result, and NONE is emitted
     * asynchronously afterwards. This returns false in every case, whatever super.release
     * returned.
     */
    override fun release(): Boolean {
        super.release()
        synchronized(this) {
            mCurrentAccount = null
            mRequestAccTaskId = null
            mUserSessionId++
        }
        updateAccountState(null)
        return false
    }


    /**
     * The job tags mark calling-mode and direct-number jobs for performJobWithReplacement; only
     * the calling-mode tag is visible outside the class.
     */
    companion object {
        private const val DIRECT_NUMBERS_GET_JOB_TAG = "direct_numbers_get_tag"

        const val CALLING_MODE_UPDATE_JOB_TAG = "calling_mode_update_tag"

        /**
         * Written to mRequestAccTaskId while restoreCurrentAccount runs, so
         * isAccountRequestInProgress reports true during it.
         */
        private const val REQUEST_ACCOUNT_INIT_TASK_ID = "REQUEST_ACCOUNT_ON_INIT"
    }
}
