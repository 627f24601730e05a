package com.dortevik.android.asl.home

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.UserChoiceFeatureManager
import com.dortevik.android.asl.managers.interfaces.ICountersManagerObserver
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.managers.interfaces.MessagingType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The features and counters that the main screen's tabs show: which tabs are enabled, their
 * badges, and the user's primary messaging choice. Managers are looked up on each access.
 */
class MainFeaturesInteractor {

    private val serviceManager: ServiceManager = ServiceManager.getInstance()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val featureManagerObserver: IFeatureManagerObserver
        get() = serviceManager.getManagerV2("feature_manager") as IFeatureManagerObserver

    private val countersObserver: ICountersManagerObserver
        get() = serviceManager.getManagerV2("counters_manager") as ICountersManagerObserver

    private val messagingSettingsManager: IMessagingSettingsManager
        get() = serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    private val userChoiceFeatureManager: UserChoiceFeatureManager
        get() = serviceManager.getManagerV2("user_choice_feature_manager") as UserChoiceFeatureManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val preferenceManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager

    val faxEnabledFlow: StateFlow<Boolean>
        get() = featureManagerObserver.isFaxesEnabled

    val messagingEnabledFlow: StateFlow<Boolean>
        get() = featureManagerObserver.isMessagingEnabled

    /**
     * The current value of the messaging feature, not a subscription.
     */
    val isMessagingEnabled: Boolean
        get() = messagingEnabledFlow.value

    val voicemailsEnabledFlow: Flow<Boolean>
        get() = featureManagerObserver.isVoicemailEnabled

    val unreadMessagesCountFlow: Flow<Int>
        get() = messagingSettingsManager.totalUnreadCount

    val unreadVoicemailsCountFlow: Flow<Int>
        get() = countersObserver.unreadVoicemailsCount

    /**
     * The badge of the recent tab: missed calls plus the counters of the media row shown there.
     */
    val sumOfRecent: Flow<Int>
        get() = combine(countersObserver.missedCallsCount, countersObserver.sumOfMediaCounters) { missed, media ->
            missed + media
        }

    val primaryMessagingTypeFlow: Flow<MessagingType>
        get() = userChoiceFeatureManager.primaryMessagingChanged()

    /**
     * Stored per account under the key that UserChoiceFeatureManager reads at start (true for
     * Messages, false for Chat), then announced to the collectors of primaryMessagingTypeFlow.
     */
    fun changePrimaryMessaging(type: MessagingType) {
        coroutineScope.launch {
            preferenceManager.putBoolean(
                MessagingType.preferenceKey(accountManager.currentAccount?.accountId),
                type == MessagingType.Messages
            )
        }
        userChoiceFeatureManager.changePrimaryMessagingType(type)
    }

    fun onCleared() {
        coroutineScope.cancel()
    }
}
