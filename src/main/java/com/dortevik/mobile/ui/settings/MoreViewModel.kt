/*
 * Drives the settings "More" screen by keeping one fixed map from preference key to PrefVO display
 * state. Entries are changed in place as profile data, feature flags, presence, voicemail boxes
 * and DND state change, and the same map is posted again through prefLiveData after each change.
 * Construction publishes the map and then starts viewModelScope coroutines that load data and
 * collect feature and presence flows. onResume reloads the profile only when the current account
 * differs from the one last loaded. Clicks go out as keys on destinationLiveData, and the dev
 * kill-app key is also toggled here first.
 */
package com.dortevik.mobile.ui.settings

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.interactors.AccountInteractor
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.devfeatures.IDevFeaturesManager
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.PreferencesManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.pushtoken.PushTokenManager
import com.dortevik.android.asl.userpresence.interactor.UserPresenceInteractor
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.android.asl.utils.getUniqueUserKey
import com.dortevik.android.asl.voicemails.domain.VoicemailsBoxesInteractor
import com.dortevik.android.asl.voicemails.domain.models.VmBoxType
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements PreferencesClickHandler, so the screen passes tapped preference keys to
 * handlePreferenceClick.
 */
class MoreViewModel : BaseViewModel<ViewState>(), PreferencesClickHandler {
    /**
     * Each access calls getInstance again, so every manager below is looked up by its string key
     * on each use; a cast fails with ClassCastException if the registered manager has another
     * type.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager
    private val preferencesManager: PreferencesManager
        get() = serviceManager.getManager("preference") as PreferencesManager
    private val pushTokenManager: PushTokenManager
        get() = serviceManager.getManagerV2("push_token_v2") as PushTokenManager
    private val featureManagerObserver: IFeatureManagerObserver
        get() = serviceManager.getManagerV2("feature_manager") as IFeatureManagerObserver
    private val devFeatureManager: IDevFeaturesManager
        get() = serviceManager.getManagerV2("dev_features_manager") as IDevFeaturesManager
    /**
     * Read live from the account manager; onResume compares it with usedAccount to detect an
     * account switch.
     */
    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    private val preferencesInteractor = AccountPreferencesInteractor.getInstance()
    private val accountInteractor = AccountInteractor()
    private val userPresenceInteractor = UserPresenceInteractor()
    private val voicemailsBoxesInteractor = VoicemailsBoxesInteractor()

    /**
     * These getters read the flows' current values at call time, so the map's initial visibility
     * is a snapshot taken at construction; later changes arrive through the collectors.
     */
    private val isMessagingEnabled: Boolean
        get() = featureManagerObserver.isMessagingEnabled.value
    private val isMessagingTemplatesEnabled: Boolean
        get() = featureManagerObserver.messagingTemplatesFlags.value.enabled
    private val isBlockListEnabled: Boolean
        get() = featureManagerObserver.isBlockListsEnabled.value

    private val isVoicemailEnabled: Boolean
        get() = AppConfigFeature.VOICEMAIL_PREFERENCES.isEnabled()

    /**
     * The Sounds row shows if either the ringtones feature or the notification sounds feature is
     * on.
     */
    private val isSoundsFeaturesEnabled: Boolean
        get() = AppConfigApplicationFeature.CUSTOM_RINGTONES.isEnabled() ||
                AppConfigApplicationFeature.CUSTOM_NOTIFICATIONS_SOUNDS.isEnabled()

    /**
     * Written only by refreshVoicemailSettings; it stays false until that coroutine finishes, or
     * for good when voicemail preferences are off.
     */
    var isMultipleVoicemailBoxes: Boolean = false
        private set

    /**
     * Loaded only when there is at most one personal box; it stays null when several exist.
     */
    var personalVoicemailBox: VmBoxesDomainModel? = null
        private set

    /**
     * Each post carries the same map instance, so observers see the mutated PrefVO objects rather
     * than copies.
     */
    val prefLiveData = MutableLiveData<Map<String, PrefVO>>()
    val destinationLiveData = SingleLiveEvent<String>()
    val isDevKillAppInBgEnabledLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Account whose profile was last loaded; it is set before loading so onResume does not start a
     * second load for the same account.
     */
    private var usedAccount: AccountModel? = null

    /**
     * True only when dev features as a whole and the kill-app sub-flag are both on.
     */
    private val isDevKillAppInBgEnabled: Boolean
        get() = devFeatureManager.isEnabled && devFeatureManager.isKillAppInBgEnabled
    /**
     * The key set is fixed here, and the setters below look up only keys from this set, so each
     * lookup finds an entry. DND period and voicemail rows start hidden, and the languages row
     * needs API 33 or higher.
     */
    private val preferencesMap: Map<String, PrefVO> = mapOf(
            PROFILE_KEY to PrefVO(enabled = true),
            MESSAGING_TEMPLATES_KEY to PrefVO(
                    visible = Feature.MESSAGING_TEMPLATES.isEnabled && isMessagingEnabled && isMessagingTemplatesEnabled,
                    enabled = true
            ),
            DO_NOT_DISTURB_KEY to PrefVO(enabled = true, toggle = true),
            DND_TIME_PERIOD_KEY to PrefVO(visible = false, enabled = true),
            VOTE_KEY to PrefVO(
                    visible = Feature.VOTE_ON_NEXT_FEATURES.isEnabled,
                    enabled = true,
                    toggle = true
            ),
            CALLING_KEY to PrefVO(enabled = true),
            VOICEMAIL_KEY to PrefVO(visible = false, enabled = true),
            NOTIFICATION_KEY to PrefVO(
                    visible = isMessagingEnabled,
                    enabled = true
            ),
            BLOCKLIST_KEY to PrefVO(
                    visible = isBlockListEnabled,
                    enabled = true
            ),
            DEVICE_KEY to PrefVO(
                    visible = Feature.PREFS_DEVICE_SETTINGS.isEnabled,
                    enabled = true
            ),
            HELP_KEY to PrefVO(enabled = true),
            LEGAL_KEY to PrefVO(enabled = true),
            PUSH_NOTIFICATIONS_VERIFY_KEY to PrefVO(enabled = true),
            PUSH_NOTIFICATIONS_CONSOLE_KEY to PrefVO(
                    visible = !SystemUtils.isRelease(),
                    enabled = true
            ),
            VERSION_KEY to PrefVO(enabled = true, title = ResourceTextVO(VERSION)),
            SOUNDS_KEY to PrefVO(enabled = true, visible = isSoundsFeaturesEnabled),
            LANGUAGES_KEY to PrefVO(enabled = true, visible = Build.VERSION.SDK_INT >= 33),
            APPLICATION_KEY to PrefVO(
                    visible = Feature.DYNAMIC_APP_ICONS.isEnabled,
                    enabled = true
            ),
            DEV_KILL_APP_IN_BG_KEY to PrefVO(
                    enabled = true, visible = devFeatureManager.isEnabled
            )
    )

    /**
     * The map is published first so the screen has rows before any async load. The later calls
     * then fill in profile, feature, presence, dev and voicemail state.
     */
    init {
        prefLiveData.value = preferencesMap
        refreshAccountPreferences()
        subscribeToBlockListFeatureAvailability()
        subscribeToMessagingTemplatesFeatureAvailability()
        subscribeToUserPresenceStatus()
        refreshDevKillAppInBg()
        refreshVoicemailSettings()
    }

    /**
     * Each emitted block-list availability value sets the row's visibility directly and
     * republishes the map.
     */
    private fun subscribeToBlockListFeatureAvailability() =
        viewModelScope.launch(Dispatchers.Main) {
            featureManagerObserver.isBlockListsEnabled.collect { isBlockListsEnabled ->
                preferencesMap[BLOCKLIST_KEY]?.visible = isBlockListsEnabled
                prefLiveData.postValue(preferencesMap)
            }
        }

    /**
     * Visibility combines the static toggle, the messaging flag read at emission time and the
     * emitted templates flag. All three must be true.
     */
    private fun subscribeToMessagingTemplatesFeatureAvailability() =
        viewModelScope.launch(Dispatchers.Main) {
            featureManagerObserver.messagingTemplatesFlags.collect { messagingTemplatesFlags ->
                preferencesMap[MESSAGING_TEMPLATES_KEY]?.visible =
                    (Feature.MESSAGING_TEMPLATES.isEnabled &&
                            isMessagingEnabled &&
                            messagingTemplatesFlags.enabled)
                prefLiveData.postValue(preferencesMap)
            }
        }

    /**
     * Runs on IO and ignores the emitted value: each emission re-reads all statuses through
     * refreshPresenceStatus.
     */
    private fun subscribeToUserPresenceStatus() = viewModelScope.launch(Dispatchers.IO) {
        userPresenceInteractor.userPresenceStatus.collect {
            refreshPresenceStatus()
        }
    }

    /**
     * Uses equals on the account models. For example, after the user switches accounts in another
     * screen, returning here reloads the profile and presence.
     */
    fun onResume() {
        if (usedAccount != currentAccount) refreshAccountPreferences()
    }

    /**
     * The dev key is toggled before navigation, and every key, the dev one included, is still sent
     * to destinationLiveData. Setting value directly requires the main thread.
     */
    override fun handlePreferenceClick(key: String) {
        if (key == DEV_KILL_APP_IN_BG_KEY) {
            toggleDevKillAppInBg()
        }
        destinationLiveData.value = key
    }

    fun verifyingPushNotifications() {
        pushTokenManager.verifyTokenRegistration()
    }

    /**
     * The presence refresh runs after the profile load so it looks up the status with the newly
     * stored usedAccount.
     */
    private fun refreshAccountPreferences() = viewModelScope.launch(Dispatchers.IO) {
        usedAccount = currentAccount
        updateAccountPreferences()
        refreshPresenceStatus()
    }

    /**
     * Finds the status by the account's extension. If usedAccount is null, the profile entry is
     * left as is, but the map is still posted. postValue is used because callers run on IO.
     */
    private fun refreshPresenceStatus() {
        preferencesMap[PROFILE_KEY]?.apply {
            usedAccount?.let {
                presenceStatus = PresenceStatus.Mapper.toPresenceStatus(
                        userPresenceInteractor.getStatuses().getStatusByPhone(it.extension))
            }
        }
        prefLiveData.postValue(preferencesMap)
    }

    /**
     * On failure the profile entry keeps its previous values and nothing is posted here; the
     * caller's presence refresh posts the map afterwards. A success with null data yields an empty
     * name in the title.
     */
    private suspend fun updateAccountPreferences() {
        when (val preferences = preferencesInteractor.getProfilePreferences()) {
            is Result.Success -> {
                preferencesMap[PROFILE_KEY]?.apply {
                    title = ResourceTextVO(PROFILE, preferences.data?.name ?: "")
                    summary = prepareCompanyNumber()
                    avatar = preferencesInteractor.getProfilePhotoUrl()
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * A company name that is a valid phone number is formatted; any other text is returned
     * unchanged.
     */
    private fun prepareCompanyNumber(): String {
        val companyName = accountInteractor.getCompanyName()
        return if (ContactUtils.isValidNumber(companyName)) {
            formatPhoneNumber(companyName)
        } else {
            companyName
        }
    }

    /**
     * Stores false under a key scoped to the current user and clears the row's dot. With no
     * current account, nothing is stored or posted.
     */
    private fun hidePrefDot(storageKey: String, prefMenuKey: String) {
        currentAccount?.let {
            val key = preferencesManager.getUniqueUserKey(it, storageKey)
            preferencesManager.putBoolean(key, false)
            preferencesMap[prefMenuKey]?.isDotShown = false
            prefLiveData.postValue(preferencesMap)
        }
    }

    /**
     * Flips based on the combined flag. For example, with dev features off and the sub-flag off,
     * this sets the sub-flag to true, but the refresh still posts false because the combined flag
     * stays false.
     */
    private fun toggleDevKillAppInBg() {
        val isEnabled = isDevKillAppInBgEnabled
        setDevKillAppInBgEnabled(!isEnabled)
        refreshDevKillAppInBg()
    }

    private fun refreshDevKillAppInBg() {
        isDevKillAppInBgEnabledLiveData.postValue(isDevKillAppInBgEnabled)
    }

    private fun setDevKillAppInBgEnabled(isEnabled: Boolean) {
        devFeatureManager.setKillAppInBgEnabled(isEnabled)
    }

    /**
     * Called by the screen with already formatted period text, which becomes the DND period row
     * summary.
     */
    fun setDndSummary(period: String) {
        preferencesMap[DND_TIME_PERIOD_KEY]?.summary = period
        prefLiveData.postValue(preferencesMap)
    }

    fun setDndInfoVisible(isVisible: Boolean) {
        preferencesMap[DND_TIME_PERIOD_KEY]?.visible = isVisible
        prefLiveData.postValue(preferencesMap)
    }

    /**
     * Lets the screen set both whether the DND switch can be used and its checked state.
     */
    fun setDndSwitch(isEnabled: Boolean, isChecked: Boolean) {
        preferencesMap[DO_NOT_DISTURB_KEY]?.apply {
            enabled = isEnabled
            checked = isChecked
        }
        prefLiveData.postValue(preferencesMap)
    }

    /**
     * Does nothing when voicemail preferences are off. Otherwise it runs on viewModelScope's main
     * dispatcher and switches to IO only for the loads. For example, two personal boxes skip the
     * single-box load, one box is fetched and kept, and zero boxes leave personalVoicemailBox
     * null.
     */
    private fun refreshVoicemailSettings() {
        if (isVoicemailEnabled) {
            viewModelScope.launch {
                isMultipleVoicemailBoxes = hasMultipleVoicemailBoxes()
                if (!isMultipleVoicemailBoxes) {
                    personalVoicemailBox = withContext(Dispatchers.IO) {
                        getPersonalBox()
                    }
                }
                // Shown when there are several personal boxes or a single personal box exists
                preferencesMap[VOICEMAIL_KEY]?.visible = isMultipleVoicemailBoxes ||
                        personalVoicemailBox != null
                prefLiveData.postValue(preferencesMap)
            }
        }
    }

    /**
     * Counts only PERSONAL boxes; the comparison applies to the elvis result. For example, three
     * boxes with two personal give 2 > 1, which is true. Null data or a failed result gives false.
     */
    private suspend fun hasMultipleVoicemailBoxes(): Boolean =
            when (val result = withContext(Dispatchers.IO) {
                voicemailsBoxesInteractor.loadBoxes()
            }) {
                is Result.Success -> result.data?.filter { it.boxType == VmBoxType.PERSONAL }?.size ?: 0 > 1
                else -> false
            }

    /**
     * Suspends; refreshVoicemailSettings calls it inside an IO context.
     */
    private suspend fun getPersonalBox(): VmBoxesDomainModel? =
            voicemailsBoxesInteractor.getPersonalBox()

    /**
     * The keys name rows in preferencesMap and are what handlePreferenceClick sends to
     * destinationLiveData. PROFILE and VERSION are passed as the first argument to ResourceTextVO.
     */
    companion object {
        const val DND_TIME_PERIOD_KEY = "dnd_time_key"
        const val DO_NOT_DISTURB_KEY = "do_not_disturb_key"
        const val VOICEMAIL_KEY = "voicemail_key"
        const val NOTIFICATION_KEY = "notifications_key"
        const val BLOCKLIST_KEY = "blocklist_key"
        const val DEVICE_KEY = "device_key"
        const val HELP_KEY = "help_key"
        const val PROFILE_KEY = "profile_key"
        const val MESSAGING_TEMPLATES_KEY = "messaging_templates_key"
        const val LEGAL_KEY = "legal_key"
        const val PUSH_NOTIFICATIONS_VERIFY_KEY = "push_notifications_verify"
        const val PUSH_NOTIFICATIONS_CONSOLE_KEY = "push_notifications_console"
        const val VERSION_KEY = "version"
        const val VOTE_KEY = "vote_feature_key"
        const val CALLING_KEY = "calling_key"
        const val SOUNDS_KEY = "sounds_key"
        const val LANGUAGES_KEY = "languages_key"
        const val APPLICATION_KEY = "application_key"
        const val DEV_KILL_APP_IN_BG_KEY = "dev_kill_app_in_bg"

        const val PROFILE = "profile"
        const val VERSION = "version"
    }
}
