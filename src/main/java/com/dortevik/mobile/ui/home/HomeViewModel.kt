/*
 * Backs the home screen. It collects feature, counter and profile flows from the interactors,
 * turns them into NavMenuItem updates for the bottom menu, and emits the NavDestination values the
 * screen navigates to. init starts every subscription and then restores the saved start screen,
 * which relies on the dynamic item having been set first. Updates for every tab go through the
 * single navMenuLiveData, so each item names its own screen type and carries only the fields it
 * changes. onStartScreen and onResumeScreen trigger refreshes and re-evaluate the dynamic slot,
 * and IntentProcessor reads sharing and feature state through the public getters.
 */
package com.dortevik.mobile.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor
import com.dortevik.android.asl.bookcontacts.interactors.shared.SharedContactsListInteractor
import com.dortevik.android.asl.callqueue.domain.CallQueueInteractor
import com.dortevik.android.asl.chat.isChatsAvailable
import com.dortevik.android.asl.chat.interactor.ChatInteractor
import com.dortevik.android.asl.home.MainFeaturesInteractor
import com.dortevik.android.asl.home.UserConfigurationInteractor
import com.dortevik.android.asl.managers.ProfileEventsManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.UpdateManager
import com.dortevik.android.asl.managers.interfaces.MessagingType
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.v2.call.ActiveCallInteractor
import com.dortevik.mobile.AppConfigStore
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.utilities.SystemUtils
import com.dortevik.mobile.viewmodelutils.notify

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val LOG_TAG = "HomeViewModel:"

class HomeViewModel : ViewModel() {
    /**
     * One-shot signals with no payload, raised through notify by needCallPermissionsExplanation
     * and needShowFeatureUnavailableDialog.
     */
    val showCallPermissionExplanationEvent = SingleLiveEvent<Unit>()
    val showFeatureUnavailableEvent = SingleLiveEvent<Unit>()

    /**
     * Last values received from the counter flows. They are kept so that updateDynamicMenuItem can
     * re-post every badge with the latest numbers.
     */
    private var messagesCount = 0
    private var recentsCount = 0
    private var voicemailCount = 0

    private val featuresInteractor = MainFeaturesInteractor()
    private val chatInteractor: ChatInteractor = ChatInteractor()
    private val userConfigInteractor = UserConfigurationInteractor()
    private val blockListInteractor = BlockListInteractor()
    private val sharedContactsListInteractor = SharedContactsListInteractor()
    private val activeCallInteractor = ActiveCallInteractor()
    private val callQueueInteractor = CallQueueInteractor()

    /**
     * destinationLiveData delivers each destination once. navMenuLiveData carries updates for any
     * tab, each identified by its navScreenType. dynamicMenuLiveData records which type fills the
     * shared slot.
     */
    val destinationLiveData = SingleLiveEvent<NavDestination>()
    val navMenuLiveData = MutableLiveData<NavMenuItem>()
    val dynamicMenuLiveData = MutableLiveData<NavMenuItem>()

    /**
     * updateDynamicMenuItem must run before restoreStartScreen, so that getCurrentDynamicItemType
     * reflects the messaging setting rather than the VOICEMAIL fallback.
     */
    init {
        updateDynamicMenuItem()
        subscribeToMediaCounters()
        subscribeToMessagingEnabled()
        subscribeToUnreadMessages()
        subscribeToVoicemails()
        subscribeToChangedPrimaryMessaging()
        subscribeToProfileChanged()
        restoreStartScreen()
    }

    fun getCurrentDynamicItemType() : NavScreenType {
        // Falls back to VOICEMAIL until a dynamic item has been posted.
        return dynamicMenuLiveData.value?.navScreenType ?: NavScreenType.VOICEMAIL
    }

    /**
     * Requires both the fax feature flow and the outgoing-fax app config to be enabled.
     * IntentProcessor uses this check to reject fax shares.
     */
    fun isFaxSendEnabled(): Boolean =
        featuresInteractor.faxEnabledFlow.value && AppConfigFeature.FAXES_OUTGOING.isEnabled()

    fun isChatEnabled(): Boolean = isChatsAvailable()
    fun isMessagingEnabled(): Boolean = featuresInteractor.messagingEnabledFlow.value

    private fun startChat() {
        chatInteractor.subscribeToMattermost()
    }

    private fun updateBlockedNumbers() {
        viewModelScope.launch { blockListInteractor.updateBlockedNumbers() }
    }

    private fun updateSharedContacts() {
        viewModelScope.launch { sharedContactsListInteractor.updateSharedContacts() }
    }

    private fun updateCallQueue() {
        // Skipped when the call-queue feature is off. Otherwise the three calls run in sequence
        // inside one IO coroutine.
        if (Feature.CALL_QUEUES.isEnabled)
            viewModelScope.launch(Dispatchers.IO) {
                callQueueInteractor.updateRecipientStatus()
                callQueueInteractor.requestCallQueues(false)
                callQueueInteractor.updateLoginEnabled()
            }
    }

    fun onStartScreen() {
        // The updates after restart run at the first start of Home after the app's start or a new sign-in.
        UpdateManager.updateIfAppRestarted()
        startChat()
        updateCallQueue()
        updateBlockedNumbers()
        updateSharedContacts()
    }

    /**
     * Runs on every resume. It re-checks the dynamic slot and posts the MORE item, whose badge
     * visibility comes from userConfigInteractor.isNeedToShowCellFlow.
     */
    fun onResumeScreen() {
        userConfigInteractor.validateVoicemailSettings()
        updateDynamicMenuItem()
        navMenuLiveData.value = NavMenuItem(NavScreenType.MORE, isBadgeVisible = userConfigInteractor.isNeedToShowCellFlow)
    }

    /**
     * Only these three interactors are cleared explicitly; the collectors started in init end when
     * viewModelScope is cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        featuresInteractor.onCleared()
        blockListInteractor.onCleared()
        activeCallInteractor.onCleared()
    }

    /**
     * Picks MESSAGES when messaging is enabled and VOICEMAIL otherwise. The counters are re-posted
     * even when the item is unchanged.
     */
    internal fun updateDynamicMenuItem() {
        val item: NavMenuItem =
            when {
                featuresInteractor.isMessagingEnabled -> NavMenuItem(NavScreenType.MESSAGES)
                else -> NavMenuItem(NavScreenType.VOICEMAIL)
            }
        //we don't need to display the same item
        if (dynamicMenuLiveData.value != item) dynamicMenuLiveData.value = item
        postMessagesCounter()
        postVoicemailCount()
        postRecentsCounter()
    }

    fun processNavDestination(dest: NavDestination) {
        destinationLiveData.value = dest
    }

    fun isUserActive(): Boolean {
        return userConfigInteractor.isUserActive
    }

    fun onContactSelected(contact: Contact) {
        val navDest = NavDestination.createContactDetails(contact)
        processNavDestination(navDest)
    }

    fun isKeypadPreferenceSet(): Boolean {
        return userConfigInteractor.isKeypadPreferenceSet
    }

    /**
     * Stores each count before posting it, so that later re-posts from updateDynamicMenuItem use
     * the newest value.
     */
    private fun subscribeToUnreadMessages() {
        viewModelScope.launch(Dispatchers.Main) {
            featuresInteractor.unreadMessagesCountFlow.collect {
                ASLog.d("HomeViewModel: subscribeToUnreadMessages: unreadMessagesCount = $it")
                messagesCount = it
                postMessagesCounter()
            }
        }
    }

    /**
     * On each change the slot is recomputed first. The messages item is then posted with isVisible
     * set to the flow's value.
     */
    private fun subscribeToMessagingEnabled() {
        viewModelScope.launch(Dispatchers.Main) {
            featuresInteractor.messagingEnabledFlow.collect {
                updateDynamicMenuItem()
                postMessagesCounter(it)
            }
        }
    }

    /**
     * The recent sum drives the HOME tab's badge.
     */
    private fun subscribeToMediaCounters() {
        viewModelScope.launch(Dispatchers.Main) {
            featuresInteractor.sumOfRecent.collect {
                recentsCount = it
                postRecentsCounter()
            }
        }
    }

    /**
     * Two independent collectors: one sets only the voicemail tab's visibility, and the other sets
     * only its badge count.
     */
    private fun subscribeToVoicemails() {
        viewModelScope.launch(Dispatchers.Main) {
            featuresInteractor.voicemailsEnabledFlow.collect {
                navMenuLiveData.value = NavMenuItem(NavScreenType.VOICEMAIL, isVisible = it)
            }
        }
        viewModelScope.launch(Dispatchers.Main) {
            featuresInteractor.unreadVoicemailsCountFlow.collect {
                voicemailCount = it
                postVoicemailCount()
            }
        }
    }

    private fun subscribeToChangedPrimaryMessaging() {
        viewModelScope.launch(Dispatchers.Main) {
            featuresInteractor.primaryMessagingTypeFlow.collect {
                updateDynamicMenuItem()
            }
        }
    }

    /**
     * Looks up the profile events manager by name and casts it. Every profile change closes the
     * player.
     */
    private fun subscribeToProfileChanged() {
        viewModelScope.launch(Dispatchers.Main) {
            (ServiceManager.instance.getManagerV2("profile_events_manager") as ProfileEventsManager)
                .isProfileChanged.collect {
                    PlayerController.close()
                }
        }
    }

    internal fun postRecentsCounter() {
        // For example, recentsCount 3 gives a visible badge showing 3, while 0 hides the badge and
        // still sends 0 as the number.
        val item = NavMenuItem(NavScreenType.HOME, isBadgeVisible = recentsCount > 0, badgeNumber = recentsCount)
        navMenuLiveData.value = item
    }

    /**
     * Unlike the other posts, this one uses postValue, so its item reaches observers on a later
     * main-thread pass. If it is called again before that pass, only the latest item is delivered.
     */
    internal fun postMessagesCounter(isVisible: Boolean? = null) {
        navMenuLiveData.postValue(NavMenuItem(NavScreenType.MESSAGES, isVisible = isVisible, isBadgeVisible = messagesCount > 0, badgeNumber = messagesCount))
    }

    internal fun postVoicemailCount() {
        val item = NavMenuItem(NavScreenType.VOICEMAIL, isBadgeVisible = voicemailCount > 0, badgeNumber = voicemailCount)
        navMenuLiveData.value = item
    }

    fun needCallPermissionsExplanation() {
        showCallPermissionExplanationEvent.notify()
    }

    fun onGooglePlayServicesErrorResult() {
        // Restarts only when registration is available and a token is registered; otherwise it
        // does nothing.
        if (userConfigInteractor.isRegistrationAvailableAndTokenRegistered()) {
            SystemUtils.restartApp()
        }
    }

    fun tryToUpdateTokenRegistration(): Boolean {
        return userConfigInteractor.tryToUpdateTokenRegistration()
    }

    fun changePrimaryMessaging(type: MessagingType) {
        featuresInteractor.changePrimaryMessaging(type)
    }

    /**
     * A saved MESSAGES or VOICEMAIL start is dropped when it is not the current dynamic type; for
     * example, a saved MESSAGES with messaging disabled gives no destination. Any other saved type
     * passes through unchanged, and null posts nothing.
     */
    private fun restoreStartScreen() {
        var startDestination: NavScreenType? = AppConfigStore.startDestination

        when (startDestination) {
            NavScreenType.MESSAGES, NavScreenType.VOICEMAIL -> {
                if (startDestination != getCurrentDynamicItemType()) startDestination = null
            }
            else -> {}
        }

        startDestination?.let {
            processNavDestination(NavDestination(it))
        }
    }

    /**
     * Only the six tab types are stored; any other type, or null, leaves the saved value as it is.
     */
    fun saveStartScreenType(screenType: NavScreenType?) {
        when (screenType) {
            NavScreenType.MESSAGES, NavScreenType.VOICEMAIL,
            NavScreenType.HOME, NavScreenType.CONTACTS,
            NavScreenType.KEYPAD, NavScreenType.MORE ->
                AppConfigStore.startDestination = screenType
            else -> {}
        }
    }

    fun getActiveCall(): CallInfoContaiter? {
        return activeCallInteractor.getActiveCall()
    }

    /**
     * IntentProcessor reads this value together with getSharingUris once per processed intent.
     */
    fun getSharingAction(): String? {
        return userConfigInteractor.getAndClearSharingActionPreference()
    }

    fun getSharingUris(): Set<String>? {
        return userConfigInteractor.getAndClearSharingUrisPreference()
    }

    fun needShowFeatureUnavailableDialog() {
        showFeatureUnavailableEvent.notify()
    }

}
