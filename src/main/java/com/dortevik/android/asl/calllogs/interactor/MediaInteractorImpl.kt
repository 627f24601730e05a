/*
 * Turns the shared service manager's feature, counter, connectivity and call queue managers into
 * the MediaInteractor streams. Most members are getters that look up a manager by string key and
 * return its flow unchanged, or lightly mapped. Construction starts a background collector: each
 * time connectivity reports any quality other than ABSENT, it asks the feature manager for an
 * update, which refreshes the enable-flag flows. The only derived value combines two feature flags
 * into one.
 */
package com.dortevik.android.asl.calllogs.interactor

import com.dortevik.android.asl.callqueue.domain.CallQueueManager
import com.dortevik.android.asl.callqueue.domain.models.AvailabilityStateDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainModel
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICountersManagerObserver
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerObserver
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.network.models.ConnectionQuality
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class MediaInteractorImpl : MediaInteractor {

    /**
     * Fetched once at construction, while each manager below is looked up again on every property
     * access.
     */
    private val serviceManager = ServiceManager.getInstance()

    /**
     * Runs the connectivity collector on the IO dispatcher for as long as the scope is active.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    init {
        // Refresh feature state whenever a connection is available
        coroutineScope.launch {
            // collect suspends for as long as the flow keeps emitting. Every emission other than
            // ABSENT triggers a request, so a change between two connected qualities also causes a
            // refresh.
            connectivityManager.connectivityStateFlow.collect { quality ->
                if (quality != ConnectionQuality.ABSENT) {
                    featureManagerObserver.requestUpdate()
                }
            }
        }
    }

    /**
     * A lookup whose result is not an IFeatureManagerObserver makes the cast throw
     * ClassCastException. The same applies to the other manager getters.
     */
    val featureManagerObserver: IFeatureManagerObserver
        get() = serviceManager.getManagerV2("feature_manager") as IFeatureManagerObserver

    private val countersObserver: ICountersManagerObserver
        get() = serviceManager.getManagerV2("counters_manager") as ICountersManagerObserver

    private val connectivityManager: ConnectivityManager
        get() = serviceManager.getManagerV2("connectivityManager") as ConnectivityManager

    private val callQueueManager: CallQueueManager
        get() = serviceManager.getManagerV2("call_queue_manager") as CallQueueManager

    override val isCallQueueEnabled: Flow<Boolean>
        get() = featureManagerObserver.isCallQueueEnabled

    override val voicemailCount: Flow<Int>
        get() = countersObserver.unreadVoicemailsCount

    override val isVoicemailEnabled: Flow<Boolean>
        get() = featureManagerObserver.isVoicemailEnabled

    override val faxesCount: Flow<Int>
        get() = countersObserver.faxesCount

    override val chatsUnreadCount: Flow<Long>
        get() = countersObserver.chatsCount

    override val recordsCount: Flow<Int>
        get() = countersObserver.recordsCount

    /**
     * Maps each recipient status emission to its availabilityState.
     */
    override val callQueueAvailabilityState: Flow<AvailabilityStateDomainModel?>
        get() = callQueueManager.recipientStatusState.map { it.availabilityState }

    override val callQueuesState: Flow<List<CallQueueDomainModel>>
        get() = callQueueManager.callQueuesState

    override val isRecordingEnabled: Flow<Boolean>
        get() = featureManagerObserver.isRecordingEnabled

    override val isChatsEnabled: Flow<Boolean>
        get() = featureManagerObserver.isChatsEnabled

    override val isFaxesEnabled: Flow<Boolean>
        get() = featureManagerObserver.isFaxesEnabled

    override val isMessagingEnabled: Flow<Boolean>
        get() = featureManagerObserver.isMessagingEnabled

    /**
     * Built once at construction, unlike the getters. combine emits only after both flags have
     * emitted at least once. It yields true only when both voicemail and messaging are enabled, so
     * true with false gives false.
     */
    override val includeVoicemailsToRecentFlow: Flow<Boolean> = combine(
        featureManagerObserver.isVoicemailEnabled,
        featureManagerObserver.isMessagingEnabled
    ) { voicemailEnabled, messageEnabled ->
        voicemailEnabled && messageEnabled
    }
}
