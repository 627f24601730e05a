/*
 * Backs the profile settings screen by keeping a fixed map of preference keys to mutable PrefVO
 * entries and publishing that map through prefLiveData. refresh fills the entries on the IO
 * dispatcher from account, preference, device and role lookups, then posts the same map again.
 * Clicks come in through handlePreferenceClick, which turns a key into a one-shot event such as a
 * dialog, a profile switch or a logout prompt. A device flow collected from init keeps the
 * device-name summary current. Photo methods work inside the directory given to
 * setProfilePhotoDir, so that call should come first, and they report the shown photo through
 * mediaUriLiveData.
 */
package com.dortevik.mobile.ui.settings.profile

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.interactors.AccountInteractor
import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.devices.interactor.DevicesInteractor
import com.dortevik.android.asl.devices.models.DeviceState
import com.dortevik.android.asl.errorhandling.domain.Result.Failure
import com.dortevik.android.asl.errorhandling.domain.Result.Success
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamRoles
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.directnumbers.models.DirectNumbersDomainModel
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.ui.base.ErrorVO
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.settings.PrefVO
import com.dortevik.mobile.ui.settings.PreferencesClickHandler
import com.dortevik.mobile.ui.settings.ResourceTextVO
import com.dortevik.mobile.viewmodelutils.notify
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileViewModelV2 : ViewModel(), PreferencesClickHandler {

    private val serviceManager = ServiceManager.getInstance()
    private val logger: ILoggerManager = serviceManager.getManager("logger") as ILoggerManager
    /**
     * Looked up from the service manager on every access rather than stored once.
     */
    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager
    private val accountPreferencesInteractor = AccountPreferencesInteractor.getInstance()
    private val accountInteractor = AccountInteractor()
    private val devicesInteractor = DevicesInteractor.getInstance()
    /**
     * Stays empty until updateProfileRoles runs, so a switch-profiles click before the first
     * refresh sends an empty role list.
     */
    private var profileRoles: List<IamRoleDomainModel> = emptyList()
    val isIsolatedExtension: Boolean
        get() = accountInteractor.isIsolatedExtension()

    /**
     * The keys never change, but each PrefVO is changed in place. Every post hands out this same
     * map instance, so observers read whatever the fields hold at that moment. Email, device name
     * and password start hidden and only appear after a successful lookup.
     */
    private val preferencesMap = mapOf(
            NAME_KEY to PrefVO(),
            COMPANY_NAME_KEY to PrefVO(summary = "", title = ResourceTextVO(COMPANY_NAME_TITLE), editable = false),
            COMPANY_NUMBER_KEY to PrefVO(summary = "", title = ResourceTextVO(COMPANY_NUMBER_TITLE), editable = false),
            EXTENSION_KEY to PrefVO(summary = accountInteractor.getExtensionText()),
            EMAIL_KEY to PrefVO(visible = false, enabled = Feature.CHANGEABLE_EMAIL.isEnabled),
            DEVICE_NAME_KEY to PrefVO(visible = false, enabled = false),
            CHANGE_PSW_KEY to PrefVO(visible = false, editable = false, enabled = false, clickable = true),
            LOGOUT_KEY to PrefVO(enabled = true),
            DIRECT_NUMBERS_KEY to PrefVO(editable = false),
            FAX_NUMBER_KEY to PrefVO(editable = false),
            SWITCH_PROFILES_KEY to PrefVO(editable = false, clickable = true)
    )

    val prefLiveData = MutableLiveData<Map<String, PrefVO>>()
    val loading = MutableLiveData<Boolean>()
    val error = SingleLiveEvent<ErrorVO>()
    val emailDialogLiveData = SingleLiveEvent<String>()
    val deviceNameLiveData = SingleLiveEvent<String>()
    val passChangeDialogLiveData = SingleLiveEvent<Unit>()
    val switchProfilesEvent = SingleLiveEvent<ProfileRolesData>()
    val logoutDialogLiveData = SingleLiveEvent<Unit>()
    val logoutWhenActiveCallLiveData = SingleLiveEvent<Unit>()

    /**
     * Null means no photo URI is currently known or shown.
     */
    val mediaUriLiveData = MutableLiveData<String?>(null)

    private var profileDirectory: File? = null

    init {
        // Uses setValue, so the view model must be created on the main thread.
        prefLiveData.value = preferencesMap
        subscribeOnDeviceName()
    }

    private fun updateIsPinPassword() {
        // Once the entry is enabled, later refreshes skip this block, so the PIN check is repeated
        // only until it first succeeds.
        if (preferencesMap[CHANGE_PSW_KEY]?.enabled == true) return

        // In phone-login mode the visibility depends only on whether password change is allowed.
        if (Feature.LOGIN_BY_PHONE.isEnabled) {
            preferencesMap[CHANGE_PSW_KEY]?.apply {
                title = ResourceTextVO(PASSWORD_CHANGE_TITLE)
                visible = accountInteractor.getAllowChangePassword()
                enabled = true
            }
            prefLiveData.postValue(preferencesMap)
        } else {
            // SSO accounts skip the remote check. For other accounts a Failure leaves the entry
            // hidden and disabled, so the next refresh tries again.
            if (accountInteractor.isSso() || accountInteractor.requestIsPinPassword() is Success<*>) {
                preferencesMap[CHANGE_PSW_KEY]?.apply {
                    // Example: if the voicemail PIN may be changed, the voicemail title is used
                    // and the entry shows even when password change is not allowed.
                    title = ResourceTextVO(if (accountInteractor.getAllowChangeVoicemailPin()) VOICEMAIL_CHANGE_TITLE else PASSWORD_CHANGE_TITLE)
                    visible = accountInteractor.getAllowChangeVoicemailPin() || accountInteractor.getAllowChangePassword()
                    enabled = true
                }
                prefLiveData.postValue(preferencesMap)
            }
        }

    }

    private fun subscribeOnDeviceName() {
        // Collects for the lifetime of viewModelScope. NotInitialised states give a null name and
        // are ignored.
        viewModelScope.launch {
            devicesInteractor.getDeviceFlow().collect {
                val name = when (it) {
                    is DeviceState.NotInitialised -> null
                    is DeviceState.Device -> it.deviceModel.name
                }
                name?.let {
                    onDeviceNameChanged(deviceName = it)
                }
            }
        }
    }

    fun refresh() {
        // Each update call changes preferencesMap in place. The single post at the end publishes
        // all of those changes together, and it runs after updateIsPinPassword may already have
        // posted once.
        viewModelScope.launch(Dispatchers.IO) {
            loading.postValue(true)
            updateIsPinPassword()
            updatePreferences()
            updateDeviceName()
            updateCompanyInfo()
            updateDirectNumbers()
            updateProfileRoles()
            prefLiveData.postValue(preferencesMap)
            loading.postValue(false)
        }
    }

    private fun updateCompanyInfo() {
        // In phone-login mode the company name value is shown under the company-number title and
        // entry.
        val companyName = accountInteractor.getCompanyName()
        if (Feature.LOGIN_BY_PHONE.isEnabled) {
            preferencesMap[COMPANY_NUMBER_KEY]?.apply {
                title = ResourceTextVO(COMPANY_NUMBER_TITLE)
                // A valid phone number is formatted. Any other text, such as a company name,
                // passes through unchanged.
                summary = checkAndFormatNumber(companyName)
                visible = true
            }
        } else {
            preferencesMap[COMPANY_NAME_KEY]?.apply {
                summary = checkAndFormatNumber(companyName)
                visible = true
            }

            // The number is only requested outside phone-login mode. On Failure the entry keeps
            // its earlier summary and visibility.
            val companyNumber = accountInteractor.getCompanyNumber()
            if (companyNumber is Success<*>) {
                preferencesMap[COMPANY_NUMBER_KEY]?.apply {
                    title = ResourceTextVO(COMPANY_NUMBER_TITLE)
                    summary = checkAndFormatNumber(companyNumber.data as String? ?: "")
                    visible = true
                }
            }
        }
    }

    override fun handlePreferenceClick(key: String) {
        when (key) {
            EMAIL_KEY -> {
                // The dialog is pre-filled with the email currently shown, or an empty string if
                // none has loaded yet.
                emailDialogLiveData.value = preferencesMap[key]?.summary ?: ""
                logger.logCSLEventUIAlert("Change Email", "")
                logger.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_CHANGE_EMAIL)
                logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PROFILE_EMAIL, CLTypes.GaAction.GA_PROFILE_ATTEMPT)
            }
            CHANGE_PSW_KEY -> {
                passChangeDialogLiveData.notify()
                logger.logCSLEventUIAlert("Password", "")
            }
            LOGOUT_KEY -> tryToLogout()
            DEVICE_NAME_KEY -> deviceNameLiveData.value = preferencesMap[key]?.summary ?: ""
            SWITCH_PROFILES_KEY -> {
                // The credentials are read off the main thread. The roles sent are the ones saved
                // by the most recent refresh.
                viewModelScope.launch(Dispatchers.IO) {
                    val iamCredentials = accountInteractor.getIamCredentials()
                    // Email and password are null when no IAM credentials are returned.
                    switchProfilesEvent.postValue(ProfileRolesData(IamRoles(profileRoles), iamCredentials?.email, iamCredentials?.password))
                }
            }
        }
    }

    fun onEmailChanged(newEmail: String?) {
        // A null email leaves the entry unchanged and posts nothing.
        newEmail?.let {
            preferencesMap[EMAIL_KEY]?.summary = it
            prefLiveData.postValue(preferencesMap)
        }
    }

    private fun onDeviceNameChanged(deviceName: String?) {
        // Called for each device name the flow emits, so the summary follows device changes
        // between refreshes.
        deviceName?.let {
            preferencesMap[DEVICE_NAME_KEY]?.summary = it
            prefLiveData.postValue(preferencesMap)
        }
    }

    fun logout() {
        accountInteractor.logout()
    }

    private fun updateDirectNumbers() {
        // On Failure the cached data is used. A null model or null list becomes an empty list,
        // which hides the entry.
        val directNumbers = when (val result = accountInteractor.getDirectNumbers()) {
            is Failure<*> -> {
                result.cachedData as DirectNumbersDomainModel?
            }
            is Success<*> -> {
                result.data as DirectNumbersDomainModel?
            }
        }?.ownDirectNumbers ?: emptyList()
        // Example: two numbers become two formatted lines joined by a newline; an empty list gives
        // null.
        val directNumbersText = prepareDirectsNumbersText(directNumbers)

        preferencesMap[DIRECT_NUMBERS_KEY]?.apply {
            summary = directNumbersText ?: ""
            visible = directNumbersText != null
        }
    }

    private suspend fun updateProfileRoles() {
        val roles = when (val result = accountInteractor.getProfileRoles()) {
            is Success -> result.data
            is Failure -> result.cachedData
        }
        // A Failure with no cached roles leaves profileRoles empty.
        profileRoles = roles ?: emptyList()
        preferencesMap[SWITCH_PROFILES_KEY]?.apply {
            // Example: null or one role hides the entry and makes it unclickable; two or more
            // roles show it and make it clickable.
            visible = roles != null && roles.size > 1
            clickable = roles!=null && roles.size > 1
        }
    }

    private suspend fun updateDeviceName() {
        // On Failure only a generic error is posted; the entry keeps its previous summary and
        // visibility.
        when (val profile = devicesInteractor.getDevice()) {
            is Success -> {
                preferencesMap[DEVICE_NAME_KEY]?.apply {
                    summary = profile.data?.name ?: ""
                    visible = true
                    enabled = true
                    clickable = true
                }
            }
            is Failure -> {
                error.postValue(ErrorVO())
            }
        }
    }

    private suspend fun updatePreferences() {
        when (val result = accountPreferencesInteractor.getProfilePreferences()) {
            is Success -> {
                preferencesMap[EMAIL_KEY]?.apply {
                    // The whole block runs only on Success. A Failure leaves name, email and fax
                    // as they were.
                    summary = result.data?.email ?: ""
                    visible = true
                    enabled = Feature.CHANGEABLE_EMAIL.isEnabled
                }
                preferencesMap[NAME_KEY]?.apply {
                    summary = result.data?.name ?: ""
                }
                // The profile's fax number is used unless it is null or empty. In that case the
                // first account fax number is used, and null means there are none.
                val faxNumber = if (result.data?.faxNumber.isNullOrEmpty()) {
                    accountInteractor.getFaxNumbers().firstOrNull()
                } else result.data?.faxNumber
                preferencesMap[FAX_NUMBER_KEY]?.apply {
                    summary = formatPhoneNumber(faxNumber ?: "")
                    // An empty but non-null fax number from the profile still takes the fallback,
                    // so the entry is hidden only when no number was found at all.
                    visible = faxNumber != null
                }
            }
            is Failure -> error.postValue(ErrorVO())
        }
    }

    /**
     * Returns null for an empty list so the caller can hide the entry instead of showing a blank
     * summary.
     */
    private fun prepareDirectsNumbersText(directNumbers: List<String>): String? {
        return if (directNumbers.isNotEmpty()) {
            directNumbers.joinToString(separator = "\n") { formatPhoneNumber(it) }
        } else null
    }

    private fun checkAndFormatNumber(number: String): String =
            if (ContactUtils.isValidNumber(number))
                formatPhoneNumber(number)
            else
                number

    private fun tryToLogout() {
        // During an active call a separate event is sent and no confirmation dialog is logged.
        if (callManager.hasActiveCall()) {
            logoutWhenActiveCallLiveData.notify()
        } else {
            logoutDialogLiveData.notify()
            logger.logCSLEventUIAlert("", "Would you really like to logout?")
        }
    }

    /**
     * Only builds the path; it does not create the file on disk.
     */
    fun createMediaFile(): File {
        return File(profileDirectory, TEMPORARY_IMAGE_FILE)
    }

    /**
     * Removes both the compressed and the uncompressed temporary images. deleteMediaFile removes
     * only the uncompressed one.
     */
    fun deleteFiles() {
        val profileFileCompress = File(profileDirectory, TEMPORARY_COMPRESS_FILE)
        val profileFile = File(profileDirectory, TEMPORARY_IMAGE_FILE)
        if (profileFileCompress.exists()) profileFileCompress.delete()
        if (profileFile.exists()) profileFile.delete()
    }

    fun deleteMediaFile() {
        val profileFile = File(profileDirectory, TEMPORARY_IMAGE_FILE)
        if (profileFile.exists()) profileFile.delete()
    }

    fun setProfilePhotoDir(dir: File) {
        profileDirectory = dir
        // mkdir creates only the last directory level, so the parent must already exist.
        if (profileDirectory?.exists() == false) profileDirectory?.mkdir()
    }

    fun requestProfilePhotoUrl() {
        // The URL is fetched on the caller's thread; postValue lets any thread call this.
        mediaUriLiveData.postValue(accountPreferencesInteractor.getProfilePhotoUrl())
    }

    fun setPhoto(uri: Uri) {
        // Runs on the scope's main dispatcher, and only the interactor call moves to IO. The old
        // URI is cleared first, so observers see no photo while the upload runs.
        viewModelScope.launch {
            loading.postValue(true)
            mediaUriLiveData.postValue(null)
            withContext(Dispatchers.IO) {
                accountPreferencesInteractor.setProfilePhoto(uri)
            }.also { loading.postValue(false) }.also {
                when (it) {
                    is Failure -> error.postValue(ErrorVO())
                    is Success -> {
                        // After a successful upload the local URI is shown, not a fetched remote
                        // URL.
                        mediaUriLiveData.postValue(uri.toString())
                    }
                }
            }
        }
    }

    fun deletePhoto() {
        viewModelScope.launch {
            loading.postValue(true)
            withContext(Dispatchers.IO) {
                accountPreferencesInteractor.deleteProfilePhoto()
            }.also { loading.postValue(false) }.also {
                when (it) {
                    is Failure -> error.postValue(ErrorVO())
                    is Success -> {
                        mediaUriLiveData.postValue(null)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These are the keys of preferencesMap and the values handlePreferenceClick dispatches on.
         */
        private const val NAME_KEY = "pref_name"
        private const val COMPANY_NAME_KEY = "company_pref_name"
        private const val COMPANY_NUMBER_KEY = "pref_number"
        private const val EXTENSION_KEY = "pref_extension"
        private const val EMAIL_KEY = "pref_email"
        private const val DEVICE_NAME_KEY = "pref_device_name"
        private const val CHANGE_PSW_KEY = "pref_change_password"
        private const val LOGOUT_KEY = "pref_logout"
        private const val DIRECT_NUMBERS_KEY = "pref_direct_number"
        private const val FAX_NUMBER_KEY = "pref_fax_number"
        private const val SWITCH_PROFILES_KEY = "pref_switch_profiles"

        /**
         * These strings are wrapped in ResourceTextVO as entry titles.
         */
        const val COMPANY_NAME_TITLE = "COMPANY_NAME_TITLE"
        const val COMPANY_NUMBER_TITLE = "COMPANY_NUMBER_TITLE"
        const val VOICEMAIL_CHANGE_TITLE = "VOICEMAIL_CHANGE_TITLE"
        const val PASSWORD_CHANGE_TITLE = "PASSWORD_CHANGE_TITLE"

        const val EXTRA_EMAIL_CHANGE_KEY = "EXTRA_EMAIL_CHANGE_KEY"
        const val BUNDLE_CHANGED_EMAIL = "BUNDLE_CHANGED_EMAIL"

        /**
         * Both names resolve inside profileDirectory.
         */
        const val TEMPORARY_COMPRESS_FILE = "temp_compress_profile.jpg"
        const val TEMPORARY_IMAGE_FILE = "temp_profile.jpg"
    }

    /**
     * Payload of switchProfilesEvent, carrying the roles from the last refresh and the IAM login
     * and password when present.
     */
    data class ProfileRolesData(
            val roles: IamRoles,
            val iamLogin: String?,
            val iamPassword: String?
    )
}
