/*
 * Coordinates VoIP calls between the Android Telecom framework, a SIP stack wrapper, the event bus
 * and the UI. A new call is first registered with Telecom through tryToRegisterCallInTelecom. When
 * Telecom asks for a Connection, a placeholder call state is stored in currentCallSessionHolder
 * and the SIP action is queued on the one-at-a-time sipScope. SIP state changes come back as
 * event-bus events. They are replayed into the holder, into Telecom connection states and into the
 * StateFlows and notifications the UI observes. The holder and the pending audio-route map are
 * guarded by the manager's own monitor. Flow emissions run on a main-thread scope that release
 * cancels.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import android.content.Intent
import android.telecom.CallAudioState
import android.telecom.Connection
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.ActiveSessionInProgressEvent
import com.dortevik.android.asl.events.CallAttemptNotPermittedByTelecom
import com.dortevik.android.asl.events.CallSessionAlreadyInProgressEvent
import com.dortevik.android.asl.events.CallStateChangedEvent
import com.dortevik.android.asl.events.CallTransferResultEvent
import com.dortevik.android.asl.events.MultipleCallsCountRestrictionEvent
import com.dortevik.android.asl.events.PermissionNotGrantedCallMissedEvent
import com.dortevik.android.asl.events.RestrictionEventType
import com.dortevik.android.asl.events.StartSipFailedEvent
import com.dortevik.android.asl.login.interactors.LoginInteractor
import com.dortevik.android.asl.managers.audio.AudioRoute
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IBlackholeNotificationsManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.ILoginManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.managers.interfaces.PjSipPublisher
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.CellularConfig
import com.dortevik.android.asl.models.mappers.AudioConnectionQuality
import com.dortevik.android.asl.sip.CallManagerContactsFinder
import com.dortevik.android.asl.sip.CallManagerContactsFinderImpl
import com.dortevik.android.asl.sip.CallManagerNativeWrapperProvider
import com.dortevik.android.asl.sip.CallNotificationController
import com.dortevik.android.asl.sip.CallSessionsHolder
import com.dortevik.android.asl.sip.FakeStateGenerator
import com.dortevik.android.asl.sip.ISipService
import com.dortevik.android.asl.sip.SipWrapper
import com.dortevik.android.asl.sip.StateBroadcastHelper
import com.dortevik.android.asl.sip.callState
import com.dortevik.android.asl.sip.isConnecting
import com.dortevik.android.asl.sip.isInitializing
import com.dortevik.android.asl.sip.isMerged
import com.dortevik.android.asl.sip.isPendingConnected
import com.dortevik.android.asl.sip.events.SipDestroyedEvent
import com.dortevik.android.asl.sip.models.CallAvailabilityInfo
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.sip.models.ConferenceParticipantsDomainModel
import com.dortevik.android.asl.sip.telecom.AccountData
import com.dortevik.android.asl.sip.telecom.CallConnectionService
import com.dortevik.android.asl.sip.telecom.CallConnectionState
import com.dortevik.android.asl.sip.telecom.ConnectionListener
import com.dortevik.android.asl.sip.telecom.DisconnectType
import com.dortevik.android.asl.sip.telecom.EndCallReason
import com.dortevik.android.asl.sip.telecom.TelecomCallManager
import com.dortevik.android.asl.sip.telecom.TelecomManagerFactory
import com.dortevik.android.asl.sip.telecom.getAudioRoute
import com.dortevik.android.asl.sip.webactions.CallActionHandler
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.registerBusSubscriber
import com.dortevik.android.asl.utils.unregisterBusSubscriber
import com.dortevik.callmanager.CallState
import com.dortevik.callmanager.CallType
import com.dortevik.callmanager.HoldState
import com.dortevik.callmanager.VoiceQuality
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

/**
 * Base manager for calls. Subclasses only supply processCellularCall and may override
 * needProcessAsVoipCall. Telecom callbacks arrive through ConnectionListener and SIP results
 * arrive through PjSipPublisher; both are handled by this class.
 */
abstract class AbsCallManager(
    context: Context,
    private val tokenProxyDataSource: TokenProxyDataSource,
    override val notificationCreator: ISipService.NotificationCreator
) : AbsManager(context), ICallManager, PjSipPublisher, ConnectionListener {

    /**
     * Action stored per call when it is answered and run once that call reports CONNECTED in
     * applyPendingMultilineActions. HOLD_OTHER puts every other eligible call on hold.
     */
    enum class MultilineAction {
        HOLD_OTHER
    }

    /**
     * Fetched once at construction from mContext, unlike the service lookups below, which run
     * again on every access.
     */
    private val telecomCallManager: TelecomCallManager =
        TelecomManagerFactory.getTelecomManager(mContext)

    /**
     * Each getter below asks the ServiceManager singleton again on every read, so the manager
     * always uses whatever instance is registered at that moment. A registration of the wrong type
     * fails with a cast exception at the point of use, not at construction.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    protected val webAPIManager: WebAPIManager
        get() = serviceManager.getManager("web_api") as WebAPIManager

    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val preferencesManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager

    internal val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager

    private val loginManager: ILoginManager
        get() = serviceManager.getManager("login") as ILoginManager

    private val mediaManager: IMediaManager
        get() = serviceManager.getManager("audio") as IMediaManager

    internal val blackholeManager: IBlackholeNotificationsManager
        get() = serviceManager.getManager("blackhole_notifications") as IBlackholeNotificationsManager


    /**
     * Starts as true and is changed only by setBackgroundModeEnabled.
     */
    private var isInBackgroundMode = true

    /**
     * Tracks whether the SIP sound device has been switched on, so enableAudioDevice and startSip
     * turn it on only once per SIP session. stopSip resets it.
     */
    private var mIsSoundDeviceEnabled = false

    /**
     * Created lazily by setupContactsFinder when a call is created and dropped by
     * clearContactsFinder in stopSip. It is only read or written inside synchronized members.
     */
    private var _contactsFinder: CallManagerContactsFinderImpl? = null

    /**
     * These shared flows have no replay and no buffer. emit suspends until every current collector
     * has taken the value, and a value emitted while nobody collects is lost.
     */
    private val _connectionQualityFlow = MutableSharedFlow<Pair<String, AudioConnectionQuality>>()
    override val connectionQualityFlow: SharedFlow<Pair<String, AudioConnectionQuality>> =
        _connectionQualityFlow.asSharedFlow()

    private val _callTransferFlow = MutableSharedFlow<Pair<String, Boolean>>()
    override val callTransferFlow: SharedFlow<Pair<String, Boolean>> = _callTransferFlow.asSharedFlow()

    private val _callAudioRouteFlow = MutableSharedFlow<Pair<String, AudioRoute>>()
    override val callAudioRouteFlow: SharedFlow<Pair<String, AudioRoute>> = _callAudioRouteFlow.asSharedFlow()

    private val _outgoingCallStartedEvent = MutableSharedFlow<Unit>()
    override val outgoingCallStartedEvent: SharedFlow<Unit> = _outgoingCallStartedEvent.asSharedFlow()

    // Current call sessions holder - it's non-thread-safe and must be accessed using synchronized instead
    internal var currentCallSessionHolder = CallSessionsHolder(MAX_MULTIPLE_CALLS_RESTRICTION)

    /**
     * Seeded from generateCallSessionsInfo, which reads currentCallSessionHolder. Property
     * initializers run in declaration order, so this field must stay below the holder or it would
     * read an uninitialised holder.
     */
    private val _callSessionsFlow = MutableStateFlow(generateCallSessionsInfo())
    override val callSessionsFlow: StateFlow<CallSessionsInfo> = _callSessionsFlow.asStateFlow()

    /**
     * Starts as UNKNOWN until checkTelecomAvailability stores the value reported by Telecom.
     */
    private val _callAvailabilityFlow = MutableStateFlow(CallAvailabilityInfo.UNKNOWN)
    override val callAvailabilityFlow: StateFlow<CallAvailabilityInfo> = _callAvailabilityFlow.asStateFlow()

    /**
     * Mute state the user asked for. onCallConnected applies it again to each newly connected call
     * that is not held, and it is reset to false once no active sessions remain.
     */
    private var mIsMicrophoneMute = false

    /**
     * Set by release. Afterwards, onCallDisconnected calls release again and logs out once the
     * last session ends, instead of calling stopSip.
     */
    private var releaseIndicator = false

    /**
     * Audio route requested while a call was not UNHOLD, keyed by call id. publishHoldState
     * applies it when that call reports UNHOLD, and onCallDisconnected drops it. A later request
     * for the same call replaces the earlier one.
     */
    private val pendingAudioRouteChanges = mutableMapOf<String, AudioRoute>()

    /**
     * Filled by pickUp, consumed by applyPendingMultilineActions and removed in
     * onCallDisconnected.
     */
    private val pendingMultilineActions = mutableMapOf<String, MultilineAction>()

    /**
     * Produces the first placeholder state stored by createNewCall, before SIP has reported
     * anything for the call.
     */
    private val fakeStateGenerator = FakeStateGenerator()

    internal val callActionHandler by lazy { CallActionHandler() }

    /**
     * Returns at once when Telecom is already known to be AVAILABLE. UNKNOWN and UNAVAILABLE are
     * queried again on each call. The query runs on IO in a new scope that is not tied to
     * coroutineScope, so release does not cancel it.
     */
    override fun checkTelecomAvailability() {
        if (_callAvailabilityFlow.value == CallAvailabilityInfo.AVAILABLE) return

        CoroutineScope(Dispatchers.IO).launch {
            telecomCallManager.getTelecomAvailability().also { availability ->
                _callAvailabilityFlow.emit(availability)
                logCallAvailability(availability)
            }
        }
    }

    /**
     * Runs after the properties declared above it, but before sipWrapper and the scopes below
     * exist. The launched query only touches telecomCallManager, the availability flow and the
     * logger getter.
     */
    init {
        checkTelecomAvailability()
    }

    /**
     * Holders retired by stopSip. clearObsoleteCalls empties this list and ends every call the
     * retired holders still contain in Telecom.
     */
    private val obsoleteCallSessions = arrayListOf<CallSessionsHolder>()

    internal val sipWrapper = SipWrapper(context)

    /**
     * Conference event collection started by subscribeOnConferenceEvents. dropConference cancels
     * it and sets it to null.
     */
    private var callConferenceJob: Job? = null

    /**
     * Set by createNewCall from the call session component and cleared in stopSip. While it is
     * null, executeNotificationUpdate only logs an error.
     */
    private var callNotificationController: CallNotificationController? = null

    /**
     * SupervisorJob keeps one failed emission from cancelling its siblings. release cancels this
     * scope, and later launches on it do not run.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * limitedParallelism(1) lets only one coroutine run on this dispatcher at a time. SIP commands
     * and SIP state callbacks therefore never execute concurrently.
     */
    private val sipDispatcher = Dispatchers.Default.limitedParallelism(1)
    protected val sipScope = CoroutineScope(sipDispatcher)

    /**
     * Telecom registration is skipped when the mandatory VoIP permissions are missing. In that
     * case a PermissionNotGrantedCallMissedEvent is posted instead, and the call is never created.
     */
    override fun handleIncomingCall(
        remoteName: String?,
        remoteNumber: String,
        inceptionNumber: String?,
        callId: String,
        distinctiveRingtoneUrl: String?,
        tokenProxy: String
    ) {
        if (PermissionsChecker.isVoipCallMandatoryPermissionsGranted(context)) {
            tryToRegisterCallInTelecom(
                callType = CallType.INCOMING,
                remoteName = remoteName,
                number = remoteNumber,
                isAnonymous = false,
                inceptionNumber = inceptionNumber,
                callId = callId,
                distinctiveRingtoneUrl = distinctiveRingtoneUrl,
                tokenProxy = tokenProxy
            )
        } else {
            ServiceManager.getInstance().eventBus.post(PermissionNotGrantedCallMissedEvent())
        }
    }

    /**
     * Outgoing VoIP calls pass an empty remote name and no call id. The id is generated later, in
     * getCallConnectionAndPerformOutgoingCall.
     */
    override fun makeCall(number: String, isAnonymous: Boolean) {
        if (needProcessAsVoipCall(number)) {
            tryToRegisterCallInTelecom(CallType.OUTGOING, "", number, isAnonymous)
        } else {
            processCellularCall(number)
        }
    }

    /**
     * Ends, in Telecom, every call left over from retired holders, plus any end reasons recorded
     * on the current holder.
     */
    private fun clearObsoleteCalls() {
        ASLog.d(LOG_TAG + " clearObsoleteCalls(): preparing calls list")
        val allCallIds = hashMapOf<String, EndCallReason>()

        // Ids and reasons are gathered under the lock, and the list and the current holder's
        // reasons are cleared there, so each id is ended only once.
        synchronized(this) {
            obsoleteCallSessions.forEach { sessionHolder ->
                sessionHolder.calls.forEach {
                    // Every call still held by a retired holder defaults to LOCAL.
                    allCallIds[it.callId] = EndCallReason.LOCAL
                }
                // putAll overwrites the LOCAL default. For example, a retired holder with calls A
                // and B that recorded B as REJECTED yields A=LOCAL and B=REJECTED.
                allCallIds.putAll(sessionHolder.callIdsToEndCall)
            }
            obsoleteCallSessions.clear()

            allCallIds.putAll(currentCallSessionHolder.callIdsToEndCall)
            currentCallSessionHolder.clearCallIdsToEndCall()
        }

        ASLog.d(LOG_TAG + " clearObsoleteCalls(): clearing calls")
        // Telecom is called only after the lock is released, so the monitor is not held during
        // these calls.
        allCallIds.forEach { (key, reason) ->
            telecomCallManager.endCall(key, reason)
        }

        ASLog.d(LOG_TAG + " clearObsoleteCalls(): done")
    }

    /**
     * Looks up a call by its remote number. tryToRegisterCallInTelecom uses it to refuse a second
     * call with the same number.
     */
    @Synchronized
    private fun getExistingCall(phoneNumber: String): CallInfoContaiter? {
        return currentCallSessionHolder.getCallInfoByRemoteNumber(phoneNumber)
    }

    @Synchronized
    override fun getCallById(callId: String): CallInfoContaiter? {
        return currentCallSessionHolder.getCallInfoById(callId)
    }

    /**
     * Checks run in a fixed order: leftover Telecom connections are ended first, then the
     * call-count limit is checked, then a call with the same number is looked for, and only then
     * is Telecom asked to place the call. Each failed check posts its own event and returns.
     */
    private fun tryToRegisterCallInTelecom(
        callType: CallType, remoteName: String?, number: String, isAnonymous: Boolean,
        inceptionNumber: String? = null, callId: String? = null,
        distinctiveRingtoneUrl: String? = null, tokenProxy: String? = ""
    ) {
        clearObsoleteCalls()

        val eventBus = ServiceManager.getInstance().eventBus

        if (!isAbleToPlaceCall()) {
            ASLog.e("${LOG_TAG}tryToRegisterCallInTelecom: Unable to place a call due to current restrictions")
            val eventType = if (callType == CallType.INCOMING) {
                RestrictionEventType.MISSED_INCOMING_CALL
            } else {
                RestrictionEventType.FAILED_OUTGOING_CALL
            }
            // The event carries the same limit that each CallSessionsHolder is built with.
            val event = MultipleCallsCountRestrictionEvent(MAX_MULTIPLE_CALLS_RESTRICTION, eventType)
            eventBus.post(event)
            return
        }

        val existingCall = getExistingCall(number)
        // A duplicate incoming call is dropped with only a log entry. A duplicate outgoing call
        // also posts CallSessionAlreadyInProgressEvent so the UI can show the existing call.
        if (existingCall != null) {
            ASLog.e("${LOG_TAG}tryToRegisterCallInTelecom: Unable to place a call to the same phone number $number")
            if (callType == CallType.OUTGOING) {
                eventBus.post(CallSessionAlreadyInProgressEvent(existingCall))
            }
            return
        }

        // Throws IllegalArgumentException when no account is signed in, so no event is posted in
        // that case.
        val accountData = prepareAccountData()
        val isPlaceCallCommandSuccessful = when (callType) {
            CallType.OUTGOING -> {
                telecomCallManager.placeOutgoingCall(accountData, number, isAnonymous)
            }

            else -> {
                // An incoming call without a call id counts as a refused attempt and falls through
                // to CallAttemptNotPermittedByTelecom.
                callId?.let {
                    telecomCallManager.placeIncomingCall(
                        accountData, remoteName, number, inceptionNumber, it, distinctiveRingtoneUrl,
                        tokenProxy ?: ""
                    )
                } ?: false
            }
        }

        if (!isPlaceCallCommandSuccessful) {
            ASLog.e("${LOG_TAG}tryToRegisterCallInTelecom: Unable to place a call, attempt was not permitted by Telecom")
            eventBus.post(CallAttemptNotPermittedByTelecom())
        }
    }

    protected abstract fun processCellularCall(number: String?)

    /**
     * The base version ignores the number and uses VoIP only when the local calling-mode
     * preference is VOIP.
     */
    protected open fun needProcessAsVoipCall(number: String): Boolean {
        return accountPreferencesManager.getCallingModeLocal() == CellularConfig.CallingPreference.VOIP
    }

    /**
     * The call state is stored before the broadcast and the Telecom RINGING state, so listeners
     * can already find it by id. The SIP work is queued last and starts SIP first if needed.
     */
    private fun processIncomingVoipCall(
        callId: String,
        remoteName: String?,
        number: String,
        inceptionNumber: String?,
        tokenProxy: String,
        distinctiveRingtoneUrl: String?
    ) {
        setupContactsFinder()
        val callInfo = createNewCall(
            callId = callId,
            remoteName = remoteName,
            number = number,
            callType = CallType.INCOMING,
            isAnonymous = false,
            inceptionNumber = inceptionNumber,
            distinctiveRingtoneUrl = distinctiveRingtoneUrl
        )

        // Broadcast call started event to notify controller about new call.
        StateBroadcastHelper.broadcastCallStartedIntent(context, callInfo, false)

        // Telecom registration. Notify Telecom, that Remote party is ringing.
        onCallNew(callId, CallType.INCOMING)

        // Sip interaction. Handling incoming call in pjsip
        startTaskNewCall(callId) { sipWrapper.handleIncomingCall(callId, number, tokenProxy) }
    }

    override fun getSipCallId(callId: String): String {
        ASLog.d(LOG_TAG + "getSipCallId: for calId = " + callId)
        val sipCallId = sipWrapper.getSipCallId(callId)
        ASLog.d(LOG_TAG + "getSipCallId: sipCallId = " + sipCallId)
        return sipCallId
    }

    /**
     * Only UNAVAILABLE is written to the runtime-warning log.
     */
    private fun logCallAvailability(callAvailability: CallAvailabilityInfo) {
        if (callAvailability == CallAvailabilityInfo.UNAVAILABLE) {
            loggerManager.logCSLEventRuntimeWarning("Telecom is unavailable on this device")
        }
    }

    /**
     * Event-bus callback. Stopping SIP also retires the current session holder.
     */
    @Subscribe
    fun onStartSipFailedEvent(e: StartSipFailedEvent) {
        stopSip()
    }

    /**
     * Records LOCAL as the end reason before hanging up, so the later disconnect handling reports
     * it to Telecom. The holder is captured inside the lock, so the check after the hangup uses
     * the same holder even if stopSip replaces currentCallSessionHolder in the meantime. Returning
     * false makes startTaskExistingCall clear the call as orphaned.
     */
    private fun hangUp(callId: String) {
        startTaskExistingCall(callId) {
            val holder: CallSessionsHolder
            synchronized(this) {
                holder = currentCallSessionHolder
                if (holder.getCallInfoById(callId) == null) {
                    return@startTaskExistingCall false
                }
                holder.addCallIdToEndCall(callId, EndCallReason.LOCAL)
            }
            sipWrapper.hangupCall(callId, false)
            synchronized(this) {
                if (!holder.hasActiveCallSessions()) {
                    mIsMicrophoneMute = false
                }
            }
            true
        }
    }

    /**
     * Same flow as hangUp, but records REJECTED as the end reason and passes true to hangupCall.
     */
    private fun decline(callId: String) {
        startTaskExistingCall(callId) {
            synchronized(this) {
                if (currentCallSessionHolder.getCallInfoById(callId) == null) {
                    return@startTaskExistingCall false
                }
                currentCallSessionHolder.addCallIdToEndCall(callId, EndCallReason.REJECTED)
            }
            sipWrapper.hangupCall(callId, true)
            true
        }
    }

    /**
     * Ending any merged call drops the whole conference. An unknown id does nothing.
     */
    override fun endCall(callId: String) {
        getCallById(callId)?.let {
            if (it.isMerged) {
                dropConference()
            } else {
                endCallInternal(callId)
            }
        }
    }

    /**
     * Only a CONNECTED call is hung up with LOCAL. Any other state, such as NEW, RINGING or
     * CONNECTING, goes through decline and is reported as REJECTED. An outgoing call still dialing
     * is therefore ended as REJECTED.
     */
    private fun endCallInternal(callId: String) {
        val contaiter = getCallById(callId) ?: return
        if (contaiter.callInfo.callState == CallState.CONNECTED) {
            hangUp(callId)
        } else {
            decline(callId)
        }
    }

    /**
     * Returns true as soon as an end is requested, not once the call has actually ended.
     */
    override fun endCall(): Boolean {
        val callId = activeCall?.callId
        if (callId != null) {
            endCall(callId)
            return true
        }
        ASLog.e("${LOG_TAG}endCall: unable to end call because there is no active call right now")
        return false
    }

    override fun pickUp(callId: String) {
        pickUp(callId, false)
    }

    /**
     * A call already past NEW or RINGING returns true, so startTaskExistingCall does not tear it
     * down as orphaned. With endOtherCalls, endCall queues an end task for each other call, and
     * the recursive pickUp(callId, false) queues the answer after them. Because sipScope runs one
     * task at a time, the ends run before the answer.
     */
    override fun pickUp(callId: String, endOtherCalls: Boolean) {
        startTaskExistingCall(callId) {
            val contaiter = getCallById(callId)
            if (contaiter == null) {
                ASLog.w("Answering call: call not found, return")
                return@startTaskExistingCall false
            }
            if (contaiter.callState() != CallState.NEW
                && contaiter.callState() != CallState.RINGING
            ) {
                ASLog.w("Answering call: call already answered " + contaiter.callState() + ", return")
                return@startTaskExistingCall true
            }
            if (endOtherCalls) {
                endAllCallsExceptNew(callId)
                pickUp(callId, false)
            } else {
                // The other calls are not held yet. The hold happens when this call reports
                // CONNECTED, through applyPendingMultilineActions.
                pendingMultilineActions[callId] = MultilineAction.HOLD_OTHER
                telecomCallManager.setCallConnectionState(callId, CallConnectionState.ACTIVE)
                sipWrapper.answerCall(callId)
                startForeground()
            }
            true
        }
    }

    override fun hold(callId: String) {
        startTaskExistingCall(callId) { holdImpl(callId) }
    }

    /**
     * Returns false when the holder rejects the PROCESSING state, for example because the call is
     * unknown. Through startTaskExistingCall, this leads to orphan cleanup. PROCESSING is
     * published before the SIP request, and the final HOLD arrives later through publishHoldState.
     */
    private fun holdImpl(callId: String): Boolean {
        synchronized(this) {
            if (!currentCallSessionHolder.updateHoldState(callId, HoldState.PROCESSING)) {
                return false
            }
        }
        notifyAboutCallSessionChanges()
        sipWrapper.holdCall(callId)
        telecomCallManager.setCallConnectionState(callId, CallConnectionState.ON_HOLD)
        return true
    }

    /**
     * Mirrors holdImpl, except that Telecom is set ACTIVE before SIP resumes the call. The final
     * UNHOLD state arrives through publishHoldState.
     */
    override fun unhold(callId: String) {
        startTaskExistingCall(callId) {
            synchronized(this) {
                if (!currentCallSessionHolder.updateHoldState(callId, HoldState.PROCESSING)) {
                    return@startTaskExistingCall false
                }
            }
            notifyAboutCallSessionChanges()
            telecomCallManager.setCallConnectionState(callId, CallConnectionState.ACTIVE)
            sipWrapper.resumeCall(callId)
            true
        }
    }

    /**
     * Returns null when no call has this id.
     */
    override fun getHoldState(callId: String): HoldState? {
        return getCallById(callId)?.callInfo?.holdState
    }

    override fun sendDtmf(callId: String, keyCode: Int) {
        startTaskExistingCall(callId) {
            sipWrapper.sendDtmf(callId, keyCode)
            true
        }
    }

    /**
     * Swaps only when there is exactly one active call and exactly one inactive call. For example,
     * with active A and inactive [B], A is held and B resumed. With inactive [B, C] nothing
     * happens. Empty ids mean no swap, and both calls are marked PROCESSING under the lock before
     * any SIP work.
     */
    override fun swapCalls() {
        sipScope.launch {
            var activeCallId = ""
            var inactiveCallId = ""
            // Inside launch, this refers to the coroutine, so the manager is named explicitly to
            // lock the same monitor as the synchronized members.
            synchronized(this@AbsCallManager) {
                val activeCall = currentCallSessionHolder.activeCall
                val inactiveCalls = currentCallSessionHolder.inactiveCalls
                if (activeCall != null && inactiveCalls.size == 1) {
                    activeCallId = activeCall.callId
                    inactiveCallId = inactiveCalls[0].callId
                } else {
                    activeCallId = ""
                    inactiveCallId = ""
                }

                if (activeCallId.isNotEmpty() && inactiveCallId.isNotEmpty()) {
                    currentCallSessionHolder.updateHoldState(activeCallId, HoldState.PROCESSING)
                    currentCallSessionHolder.updateHoldState(inactiveCallId, HoldState.PROCESSING)
                }
            }

            if (activeCallId.isNotEmpty() && inactiveCallId.isNotEmpty()) {
                notifyAboutCallSessionChanges()
                sipWrapper.holdCall(activeCallId)
                telecomCallManager.setCallConnectionState(activeCallId, CallConnectionState.ON_HOLD)
                telecomCallManager.setCallConnectionState(inactiveCallId, CallConnectionState.ACTIVE)
                sipWrapper.resumeCall(inactiveCallId)
            }
        }
    }

    /**
     * Sends all codes in the given order within one SIP task.
     */
    fun sendDtmfCodes(callId: String, vararg codes: Int) {
        startTaskExistingCall(callId) {
            codes.forEach { sipWrapper.sendDtmf(callId, it) }
            true
        }
    }

    /**
     * Returns the string last stored under this key in preferences, or whatever getString gives
     * when nothing is stored.
     */
    override fun getSessionStatistics(): String? {
        return preferencesManager.getString("key_last_call_dump")
    }

    override val isActiveGSMCall: Boolean
        get() = telecomCallManager.isActiveGSMCall()

    override val isActiveOomaCall: Boolean
        /**
         * Reads the current holder under the manager's monitor.
         */
        @Synchronized get() = currentCallSessionHolder.hasActiveCallSessions()

    /**
     * Only the ringing call is affected, and it is cleared as an incoming notification. Without a
     * ringing call, this only logs an error.
     */
    override fun hideRingingCallNotification() {
        ASLog.d(LOG_TAG + "hideRingingCallNotification")
        val ringingCall = synchronized(this) {
            currentCallSessionHolder.ringingCall
        }
        if (ringingCall != null) {
            clearCallNotification(true, ringingCall.callId)
        } else {
            ASLog.e("${LOG_TAG}hideRingingCallNotification: There is no call in the Ringing state to hide.")
        }
    }

    /**
     * Emitted on the main scope, so quality updates that arrive after release are dropped.
     */
    override fun publishAudioQuality(callId: String, voiceQuality: VoiceQuality) {
        AudioConnectionQuality.Mapper.from(voiceQuality).apply {
            coroutineScope.launch { _connectionQualityFlow.emit(callId to this@apply) }
        }
    }

    /**
     * SIP callback with the final hold result. The result replaces the PROCESSING state set by
     * hold, unhold or swapCalls and is published right away.
     */
    override fun publishHoldState(callId: String, isHold: Boolean) {
        ASLog.d("${LOG_TAG}publishHoldState: isHold = $isHold, callId = $callId")
        val newHoldState = if (isHold) {
            HoldState.HOLD
        } else {
            HoldState.UNHOLD
        }
        val subjectCallInfo = synchronized(this) {
            currentCallSessionHolder.updateHoldState(callId, newHoldState)
            currentCallSessionHolder.getCallInfoById(callId)
        }
        notifyAboutCallSessionChanges()

        // A route requested while the call was held is applied now. For example, asking for
        // ROUTE_SPEAKER while A is held stores it, and publishHoldState(A, false) removes it and
        // sets it on A's connection.
        if (newHoldState == HoldState.UNHOLD && subjectCallInfo != null) {
            // The map holds no null values, so null here means nothing is pending.
            val audioRoute = synchronized(this) { pendingAudioRouteChanges.remove(callId) }
            if (audioRoute != null) {
                ASLog.d("${LOG_TAG}publishHoldState: Trying to set pending audio route change... audioRoute = $audioRoute, callId = $callId")
                setAudioRoute(subjectCallInfo, audioRoute)
            }
        }
    }

    /**
     * Posts ActiveSessionInProgressEvent only when there is an active call and no call is ringing.
     */
    private fun onAppGoesForeground() {
        val activeOwnCall = synchronized(this) {
            if (currentCallSessionHolder.ringingCall == null) {
                currentCallSessionHolder.activeCall
            } else {
                null
            }
        }
        if (activeOwnCall != null) {
            eventBus.post(ActiveSessionInProgressEvent(activeOwnCall))
        }
    }

    /**
     * Returns the requested state kept here; SIP is not queried.
     */
    override fun isMicrophoneMute(): Boolean {
        return mIsMicrophoneMute
    }

    /**
     * Runs later on sipScope, so the getter may still return the old value right after this call.
     * When SIP is not started or there is no active call, the request is dropped and the stored
     * state stays unchanged.
     */
    override fun setMicrophoneMute(microphoneMute: Boolean) {
        sipScope.launch {
            if (sipWrapper.isStarted && isActiveOomaCall) {
                mIsMicrophoneMute = microphoneMute
                sipWrapper.muteMicrophone(microphoneMute)
            }
        }
    }

    /**
     * Both command gates require an active user session and at least one calling mode, inbound or
     * outbound, on the current account.
     */
    private val isReadyForCalling: Boolean
        get() {
            val isCallModeShosen = (isOutboundCallingMode || isInboundAndOutboundMode || isInboundCallingMode)
            return loginManager.isUserSessionActive() && isCallModeShosen
        }

    /**
     * True for OUTBOUND and INBOUND_AND_OUTBOUND. False when there is no current account.
     */
    override val isOutboundCallingMode: Boolean
        get() {
            val callingMode = accountManager.currentAccount?.callingMode
            return callingMode == AccountModel.CallMode.INBOUND_AND_OUTBOUND
                    || callingMode == AccountModel.CallMode.OUTBOUND
        }

    override val isInboundAndOutboundMode: Boolean
        get() = accountManager.currentAccount?.callingMode == AccountModel.CallMode.INBOUND_AND_OUTBOUND

    /**
     * True for INBOUND and INBOUND_AND_OUTBOUND. False when there is no current account.
     */
    override val isInboundCallingMode: Boolean
        get() {
            val callingMode = accountManager.currentAccount?.callingMode
            return callingMode == AccountModel.CallMode.INBOUND_AND_OUTBOUND
                    || callingMode == AccountModel.CallMode.INBOUND
        }

    /**
     * The limit check belongs to the holder, which is built with MAX_MULTIPLE_CALLS_RESTRICTION.
     */
    @Synchronized
    override fun isAbleToPlaceCall(): Boolean {
        return currentCallSessionHolder.isAbleToPlaceCall()
    }

    @Synchronized
    override fun hasActiveOwnCall(): Boolean {
        return currentCallSessionHolder.hasActiveCallSessions()
    }

    /**
     * Same result as hasActiveOwnCall, since only calls handled by this manager are counted.
     */
    override fun hasActiveCall(): Boolean {
        return hasActiveOwnCall()
    }

    /**
     * The getter locks the manager's monitor while it reads the current holder.
     */
    @get:Synchronized
    override val calls: List<CallInfoContaiter> get() {
        return currentCallSessionHolder.calls
    }

    @get:Synchronized
    override val activeCall: CallInfoContaiter? get() {
        return currentCallSessionHolder.activeCall
    }

    @get:Synchronized
    override val callSessionInfo: CallSessionsInfo get() {
        return generateCallSessionsInfo()
    }

    /**
     * This and the next two getters return null while SIP is not started instead of querying the
     * wrapper.
     */
    override val remoteDtmf: String? get() {
        return if (!sipWrapper.isStarted()) null
        else sipWrapper.getRemoteDtmf()
    }

    override val callIncomingPacketLoss: String? get() {
        return if (!sipWrapper.isStarted()) null
        else sipWrapper.getCallIncomingPacketLoss().toString()
    }

    override val currentCodecName: String? get() {
        return if (!sipWrapper.isStarted()) null
        else sipWrapper.getCurrentCodecName()
    }

    override fun isBackgroundModeEnabled(): Boolean {
        return isInBackgroundMode
    }

    /**
     * false runs the foreground handling, which may post the active-session event. true runs
     * onAppGoesBackground.
     */
    override fun setBackgroundModeEnabled(backgroundModeEnabled: Boolean) {
        isInBackgroundMode = backgroundModeEnabled
        if (backgroundModeEnabled) {
            onAppGoesBackground()
        } else {
            onAppGoesForeground()
        }
    }

    private fun onAppGoesBackground() {

    }

    /**
     * releaseIndicator is set before any hangup, so the disconnects caused by hangupAllCalls take
     * the release branch of onCallDisconnected, which calls release again once the last session is
     * gone. With no calls, SIP is stopped directly. coroutineScope is cancelled first, so later
     * flow emissions are dropped.
     */
    override fun release(): Boolean {
        super.release()
        ASLog.d(LOG_TAG + "release this = " + this)

        releaseIndicator = true
        coroutineScope.cancel()

        preferencesManager.removeKey("last_called_number")

        if (calls.isNotEmpty()) {
            sipScope.launch {
                sipWrapper.hangupAllCalls()
            }
        } else
            stopSip()

        return true
    }

    override fun isPreregistrationNeeded(): Boolean {
        return tokenProxyDataSource.isPreregistrationNeeded()
    }

    /**
     * Does nothing unless preregistration is needed, an account is signed in and that account has
     * not finished preregistration. SIP is started on sipScope first when it is not running.
     */
    override fun startPreregistration() {
        if (!isPreregistrationNeeded()) return

        val account = accountManager.currentAccount ?: return

        if (account.isPreregistrationDone) return

        sipScope.launch {
            if (!sipWrapper.isStarted()) {
                startSip()
            }

            if (sipWrapper.startPreregistration()) {
                ASLog.d("${LOG_TAG} preregistration started successfully")
            }
        }
    }

    /**
     * Passes the transport's ordinal to the wrapper, and 0 for null. The change is skipped when
     * SIP is not started.
     */
    override fun changeTransport(transport: SipWrapper.Transport?) {
        sipScope.launch {
            if (sipWrapper.isStarted) {
                sipWrapper.changeTransport(transport?.ordinal ?: 0)
            }
        }
    }

    /**
     * Called when Telecom needs a Connection for an incoming call. The connection is created with
     * this manager as its listener before the call state exists. The sessions are then published
     * to the flow only, without refreshing notifications.
     */
    override fun getCallConnectionAndConnectToIncomingCall(
        remoteName: String?, number: String, inceptionNumber: String?, callId: String,
        ringtoneUrl: String?, tokenProxy: String
    ): Connection {
        ASLog.d("${LOG_TAG}creating Incoming call connection, callId = $callId")
        val connection = telecomCallManager.createNewCallConnection(
            callId, number, prepareAccountData(), this
        )
        processIncomingVoipCall(callId, remoteName, number, inceptionNumber, tokenProxy, ringtoneUrl)
        publishCallSessions(generateCallSessionsInfo())
        return connection
    }

    override fun getFailedConnection(): Connection {
        return telecomCallManager.createFailedCallConnection(null)
    }

    /**
     * Generates a new UUID as the call id, because makeCall did not supply one.
     */
    override fun getCallConnectionAndPerformOutgoingCall(
        number: String,
        isAnonymous: Boolean
    ): Connection {
        val callId = generateCallId()
        ASLog.d("${LOG_TAG}creating Outgoing call connection, callId = $callId")
        val connection = telecomCallManager.createNewCallConnection(
            callId, number, prepareAccountData(), this
        )
        processOutgoingVoipCall(callId, number, isAnonymous)
        return connection
    }

    /**
     * The broadcast uses the application context, and the started event goes out on the main
     * scope.
     */
    private fun processOutgoingVoipCall(callId: String, number: String, isAnonymous: Boolean) {
        setupContactsFinder()
        val callInfo = createNewCall(
            callId = callId,
            remoteName = "",
            number = number,
            callType = CallType.OUTGOING,
            isAnonymous = isAnonymous,
            inceptionNumber = null,
            distinctiveRingtoneUrl = null
        )
        // Broadcast call started event to notify controller about new call.
        StateBroadcastHelper.broadcastCallStartedIntent(context.applicationContext, callInfo, true)

        // Emitted on coroutineScope, so after release no collector receives it.
        coroutineScope.launch {
            _outgoingCallStartedEvent.emit(Unit)
        }

        // Telecom registration. Notify Telecom, that Remote party is ringing.
        onCallNew(callId, CallType.OUTGOING)

        notifyAboutCallSessionChanges()

        loggerManager.logPowerSaveModeIfEnabled()
        loggerManager.logDataSaverModeIfApplicable()

        // Sip interaction. Handling outgoing call in PjSip
        startTaskNewCall(callId) {
            // Hold other ownCalls before to call this to guarantee that other calls will be held before native event about this call will be fired.
            holdAllCallsExceptNew(callId)
            // The foreground service starts only if SIP accepted the call. A false result makes
            // startTaskNewCall clear the call as orphaned.
            sipWrapper.makeCall(callId, number, isAnonymous).apply {
                if (this) startForeground()
            }
        }
    }

    /**
     * Copies login, display name and SIP login from the current account into the data Telecom
     * needs.
     */
    private fun prepareAccountData(): AccountData {
        val currentAccount = accountManager.currentAccount
        require(!(currentAccount == null)) { "There are no current active account" }
        return AccountData(
            currentAccount.login,
            currentAccount.displayName,
            currentAccount.sipLogin
        )
    }

    /**
     * Maps the media output to a route and applies it to the active call, or only logs when there
     * is none.
     */
    override fun setAudioRouteForActiveCall(mediaOutput: IMediaManager.MediaOutput) {
        val audioRoute = getAudioRoute(mediaOutput)
        setAudioRoute(audioRoute)
    }

    /**
     * NONE and BLUETOOTH_HEADSET both use the wired or earpiece route when no Bluetooth headset is
     * connected. The when has no else, so a new MediaOutput constant stops this from compiling
     * until it is mapped.
     */
    private fun getAudioRoute(mediaOutput: IMediaManager.MediaOutput): AudioRoute {
        return when (mediaOutput) {
            IMediaManager.MediaOutput.OUTPUT_NONE,
            IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET -> {
                if (mediaManager.isBluetoothHeadsetConnected) AudioRoute.ROUTE_BLUETOOTH
                else AudioRoute.ROUTE_WIRED_OR_EARPIECE
            }

            IMediaManager.MediaOutput.OUTPUT_SPEAKER -> AudioRoute.ROUTE_SPEAKER
            IMediaManager.MediaOutput.OUTPUT_PHONE,
            IMediaManager.MediaOutput.OUTPUT_WIRE_HEADSET -> AudioRoute.ROUTE_WIRED_OR_EARPIECE
        }
    }

    /**
     * The route is set on the Telecom connection only while the call is UNHOLD. Otherwise it waits
     * in pendingAudioRouteChanges. The flow is told about the requested route in both cases, so
     * observers can see it before Telecom applies it.
     */
    private fun setAudioRoute(call: CallInfoContaiter, audioRoute: AudioRoute) {
        val activeCallId = call.callId
        if (call.callInfo.holdState === HoldState.UNHOLD) {
            telecomCallManager.setConnectionAudioRoute(activeCallId, audioRoute)
        } else {
            ASLog.d("${LOG_TAG}setAudioRoute added pending audio change audioRoute = $audioRoute, callId = $activeCallId")
            synchronized(this) { pendingAudioRouteChanges[activeCallId] = audioRoute }
        }
        ASLog.d("${LOG_TAG}setAudioRoute publishing audioRoute = $audioRoute, callId = $activeCallId")
        coroutineScope.launch {
            _callAudioRouteFlow.emit(activeCallId to audioRoute)
        }
    }

    /**
     * Reads the route from the active call's Telecom connection. Returns INVALID when there is no
     * active call.
     */
    override fun getAudioRoute(): AudioRoute {
        ASLog.d("${LOG_TAG}getAudioRoute")
        val activeCall = this.activeCall
        return if (activeCall != null) {
            val activeCallId = activeCall.callId
            val audioRoute = telecomCallManager.getConnectionAudioRoute(activeCallId)
            ASLog.d("${LOG_TAG}getAudioRoute: audioRoute = $audioRoute for activeCallId = $activeCallId")
            audioRoute
        } else {
            AudioRoute.INVALID
        }
    }

    override fun setAudioRoute(audioRoute: AudioRoute) {
        ASLog.d("${LOG_TAG}setAudioRoute: audioRoute = $audioRoute")
        val activeCall = this.activeCall
        if (activeCall != null) {
            setAudioRoute(activeCall, audioRoute)
        } else {
            ASLog.d("${LOG_TAG}setAudioRoute there is no active call.")
        }
    }

    // Cleans everything up once sip has been destroyed
    private fun onSipDestroyed() {
        ASLog.d("${LOG_TAG} onSipDestroyed(), clear calls")

        clearObsoleteCalls()

        stopCallService()

        notifyAboutCallSessionChanges()

        // startSip registers the bus subscriber again. The subscriber is removed only if SIP has
        // not been restarted in the meantime, so a restarted SIP session keeps receiving its
        // events.
        if (!sipWrapper.isStarted) {
            ASLog.d("${LOG_TAG} onSipDestroyed(): clearing eventBus")
            unregisterBusSubscriber(this)
        } else {
            ASLog.d("${LOG_TAG} onSipDestroyed(): sipWrapper is started again, skip clearing evenBus")
        }
    }

    @Subscribe
    fun onSipDestroyedEvent(e: SipDestroyedEvent) {
        onSipDestroyed()
    }

    // Call state callbacks from PjSIP
    @Subscribe
    fun onCallStateChangedEvent(event: CallStateChangedEvent) {
        sipScope.launch {
            if (!sipWrapper.isStarted()) {
                ASLog.w("${LOG_TAG}onCallStateChangedEvent: sip not started, return")
                return@launch
            }

            val callInfoContaiter = event.callInfoContainer
            if (callInfoContaiter == null) {
                ASLog.e("${LOG_TAG}onCallStateChangedEvent: Incorrect event, CallInfoContaiter is null!")
            } else {
                val callId = callInfoContaiter.callId
                val callInfoContainerIvt = getCallById(callId)
                if (callInfoContainerIvt == null) {
                    ASLog.e("Call " + callInfoContaiter.callId + " is not present, return")
                    clearOrphanedCall(callId)
                    return@launch
                }
                onCallStateChanged(callInfoContaiter)
            }
        }
    }

    @Subscribe
    fun onCallTransferResultEvent(event: CallTransferResultEvent) {
        if (!sipWrapper.isStarted()) return

        coroutineScope.launch {
            _callTransferFlow.emit(event.callId to event.transferred)
        }
    }

    /**
     * The merge task runs on sipScope and the caller suspends until its Result is ready. Only
     * accountId is passed to the task.
     */
    override suspend fun mergeCalls(accountId: String, userId: String): Result<Unit> = sipScope.async {
        AbsCallManagerMergeTask(this@AbsCallManager, accountId).invoke(sipScope)
    }.await()

    /**
     * Collects on IO inside coroutineScope, so the job ends when dropConference cancels it or when
     * release cancels the scope.
     */
    internal fun subscribeOnConferenceEvents() {
        callConferenceJob = coroutineScope.launch(Dispatchers.IO) {
            blackholeManager.callConferenceEvents.collect(AbsCallManagerConferenceEventCollector(this@AbsCallManager))
        }
    }

    /**
     * Every own call missing from the participant list triggers dropConference, whether or not
     * that call was merged. For example, with calls A and B and participants [A], the conference
     * is dropped once. With participants [], it is dropped twice.
     */
    internal fun handleConferenceParticipantsChanges(participants: List<ConferenceParticipantsDomainModel>) {
        calls.forEach { call ->
            participants.find { call.callId == it.callId } ?: run { dropConference() }
        }
    }

    /**
     * The conference job is cancelled first, so no further participant updates arrive while calls
     * are ended. The merged calls are collected once, before any change is made.
     */
    private fun dropConference() {
        callConferenceJob?.cancel()
        callConferenceJob = null

        val callsInConference = calls.filter { it.isMerged }

        // With web merging enabled, the manager unsubscribes and clears every conference id before
        // the per-call disconnect and end steps run.
        if (Feature.MERGE_CALLS_BY_WEB_REQUEST.isEnabled) {
            blackholeManager.unsubscribeOnCallConferenceEvents()

            callsInConference.forEach { call -> call.conferenceId = null }

            callsInConference.forEach { call ->
                with(call) {
                    onCallDisconnected(callId, callInfo.callType)
                    endCallInternal(callId)
                }
            }
        } else {
            callsInConference.forEach { call ->
                endCallInternal(call.callId)
            }
        }
    }

    /**
     * Compares ids directly, so a null id matches any call that has no conference.
     */
    internal fun isValidConferenceId(conferenceId: String?): Boolean {
        return calls.any { it.conferenceId == conferenceId }
    }

    /**
     * For the states it stores, the new state is written to the holder and published before
     * Telecom or audio are updated. DISCONNECTED and FAILED skip the store, because
     * onCallDisconnected removes the call. Any other state is ignored.
     */
    private fun onCallStateChanged(callStateInfo: CallInfoContaiter) {
        val callInfo = callStateInfo.callInfo
        val callState = callInfo.callState
        val callID = callInfo.callID
        val callType = callInfo.callType
        ASLog.d("${LOG_TAG}onCallStateChanged: callState = $callState, callId = $callID")
        when (callState) {
            CallState.NEW -> {
                updateCallsLocally(callID, callStateInfo)
                notifyAboutCallSessionChanges()
                onCallNew(callID, callType)
            }

            CallState.RINGING -> {
                updateCallsLocally(callID, callStateInfo)
                notifyAboutCallSessionChanges()
                onCallRinging(callID, callType)
                onCallRinging(callID, callType)
            }

            CallState.CONNECTING -> {
                updateCallsLocally(callID, callStateInfo)
                notifyAboutCallSessionChanges()
                onCallConnecting(callID, callType)
            }

            CallState.PENDING_CONNECTED -> {
                updateCallsLocally(callID, callStateInfo)
                notifyAboutCallSessionChanges()
                onCallPendingConnected(callID, callType)
            }

            CallState.CONNECTED -> {
                updateCallsLocally(callID, callStateInfo)
                notifyAboutCallSessionChanges()
                onCallConnected(callID, callType)
            }

            CallState.DISCONNECTED, CallState.FAILED -> onCallDisconnected(callID, callType)
            else -> {}
        }
    }

    /**
     * Replaces the stored state of this call under the manager's monitor.
     */
    @Synchronized
    private fun updateCallsLocally(callId: String, callInfoContaiter: CallInfoContaiter) {
        currentCallSessionHolder.updateCallInfo(callId, callInfoContaiter)
    }

    /**
     * StateFlow skips an update equal to the current value, so collectors see only actual changes.
     */
    private fun publishCallSessions(callSessionsInfo: CallSessionsInfo) {
        _callSessionsFlow.value = callSessionsInfo
    }

    private fun updateCallNotification(callSessionsInfo: CallSessionsInfo) {
        executeNotificationUpdate { callNotificationController ->
            callNotificationController.updateCallNotifications(
                context,
                callSessionsInfo.calls,
                callSessionsInfo.activeCallId
            )
        }
    }

    private fun showIncomingCallNotification(callSessionsInfo: CallSessionsInfo) {
        executeNotificationUpdate { callNotificationController ->
            callNotificationController.showIncomingCallNotification(
                context,
                callSessionsInfo.calls,
                callSessionsInfo.activeCallId
            )
        }
    }

    private fun clearCallNotification(isIncoming: Boolean, callId: String) {
        executeNotificationUpdate { callNotificationController ->
            callNotificationController.clearCallNotification(
                context,
                isIncoming,
                callId
            )
        }
    }

    /**
     * Pairs the holder's calls with the active call id, read under the monitor so both come from
     * the same moment.
     */
    @Synchronized
    private fun generateCallSessionsInfo(): CallSessionsInfo {
        return CallSessionsInfo(currentCallSessionHolder.calls, currentCallSessionHolder.activeCallId)
    }

    /**
     * Publishes the sessions and refreshes notifications. The notifications change only while a
     * controller is set.
     */
    internal fun notifyAboutCallSessionChanges() {
        val callSessionsInfo = generateCallSessionsInfo()
        publishCallSessions(callSessionsInfo)
        updateCallNotification(callSessionsInfo)
    }

    /**
     * Incoming calls become RINGING in Telecom. All other types become DIALING.
     */
    private fun onCallNew(callId: String, callType: CallType) {
        val connectionState =
            if (callType == CallType.INCOMING) CallConnectionState.RINGING else CallConnectionState.DIALING
        ASLog.d("${LOG_TAG}onCallNew: Set $connectionState state in Telecom, callId = $callId, callType = $callType")
        telecomCallManager.setCallConnectionState(callId, connectionState)
    }

    /**
     * The check and the switch both run on sipScope, so the sound device is turned on at most once
     * until stopSip resets the flag.
     */
    private fun enableAudioDevice() {
        sipScope.launch {
            if (!mIsSoundDeviceEnabled && sipWrapper.isStarted()) {
                ASLog.d("${LOG_TAG}enableAudioDevice: Ooma call media will be turned on")
                mIsSoundDeviceEnabled = true
                sipWrapper.setSoundDeviceEnabled(true)
            }
        }
    }

    private fun onCallRinging(callId: String, callType: CallType) {
        ASLog.d("${LOG_TAG}onCallRinging: callId = $callId, callType = $callType")
        enableAudioDevice()
    }

    private fun onCallConnecting(callId: String, callType: CallType) {
        ASLog.d("${LOG_TAG}onCallConnecting: callId = $callId, callType = $callType")
        hideCallNotificationIfNeeded(callId, callType)
        enableAudioDevice()
    }

    private fun onCallPendingConnected(callId: String, callType: CallType) {
        ASLog.d("${LOG_TAG}onCallPendingConnected: Trying to hide call notification if needed...")
        hideCallNotificationIfNeeded(callId, callType)
    }

    /**
     * Mute is applied again to a newly connected call unless it is on HOLD. Pending multiline
     * actions run before Telecom is set ACTIVE.
     */
    private fun onCallConnected(callId: String, callType: CallType) {
        if (mIsMicrophoneMute && getHoldState(callId) != HoldState.HOLD) {
            setMicrophoneMute(true)
        }
        ASLog.d("${LOG_TAG}onCallConnected: Trying to hold all calls except a new incoming one...")
        applyPendingMultilineActions(callId)
        ASLog.d("${LOG_TAG}onCallConnected: Trying to hide call notification if needed...")
        hideCallNotificationIfNeeded(callId, callType)
        telecomCallManager.setCallConnectionState(callId, CallConnectionState.ACTIVE)
    }

    /**
     * Unknown calls are ignored. With web merging on, a merged call is left for dropConference to
     * handle. Otherwise, a merged call first drops the rest of the conference. The call is then
     * removed and its pending route and multiline action discarded.
     */
    private fun onCallDisconnected(callId: String, callType: CallType) {
        val callInfoContainer = getCallById(callId) ?: return
        val isCallInConference = callInfoContainer.isMerged
        ASLog.d("${LOG_TAG}onCallDisconnected: callId = $callId, isCallInConference = $isCallInConference, releaseIndicator = $releaseIndicator")

        if (Feature.MERGE_CALLS_BY_WEB_REQUEST.isEnabled && isCallInConference) return

        if (isCallInConference) dropConference()

        val hasActiveCallSessions = synchronized(this) {
            currentCallSessionHolder.removeCallInfo(callId)
            currentCallSessionHolder.hasActiveCallSessions()
        }

        synchronized(this) { pendingAudioRouteChanges.remove(callId) }
        pendingMultilineActions.remove(callId)

        notifyAboutCallSessionChanges()
        ASLog.d("${LOG_TAG}onCallDisconnected: Trying to hide call notification if needed...")

        hideCallNotificationIfNeeded(callId, callType)
        // After release, only the last disconnect finishes the release and logout. Earlier
        // disconnects just return.
        if (releaseIndicator) {
            if (!hasActiveCallSessions) {
                ASLog.d("${LOG_TAG}onCallDisconnected: trying to release CallManager")
                release()
                logoutIfNeeded()
            }
            return
        }
        // When other calls remain, this call's Telecom connection is ended with its recorded
        // reason. If exactly one call is left and it is on hold, it is resumed. For example, with
        // A held and B active, B's disconnect ends B and resumes A.
        if (hasActiveCallSessions) {
            val callIdToEnd = synchronized(this) {
                val callReasonToEndCall = currentCallSessionHolder.getCallReasonToEndCall(callId)
                currentCallSessionHolder.removeCallIdToEndCall(callId)
                callReasonToEndCall
            }
            telecomCallManager.endCall(callId, callIdToEnd)
            unholdOneCall()
        } else {
            // The reason is recorded on the holder that stopSip will move into
            // obsoleteCallSessions. The next clearObsoleteCalls, on a new call attempt or in
            // onSipDestroyed, ends the Telecom connection with LOCAL.
            synchronized(this) {
                currentCallSessionHolder.addCallIdToEndCall(callId, EndCallReason.LOCAL)
            }
            mIsMicrophoneMute = false
            stopSip()
            logoutIfNeeded()
        }
    }

    /**
     * Only incoming calls have a call notification to clear here.
     */
    private fun hideCallNotificationIfNeeded(callId: String, callType: CallType) {
        if (callType == CallType.INCOMING) {
            ASLog.d("${LOG_TAG}hideCallNotificationIfNeeded: trying to clear incoming call notification... callId = $callId")
            clearCallNotification(true, callId)
        }
    }

    private fun logoutIfNeeded() {
        ASLog.d("${LOG_TAG}No active calls, check for logout")
        LoginInteractor.instance.logoutIfNeeded()
    }

    /**
     * Telecom answer request. Other calls are kept and held after this call connects.
     */
    override fun onAnswer(callId: String) {
        pickUp(callId)
    }

    /**
     * Shows the notification for all sessions, but only when the id belongs to a known call.
     */
    override fun onShowIncomingCallUi(callId: String, number: String) {
        ASLog.d(LOG_TAG + "onShowIncomingCallUi: callId = " + callId + ", number = " + number)
        val callInfoContaiter = getCallById(callId)
        if (callInfoContaiter != null) {
            val callInfo = callInfoContaiter.callInfo
            val callState = callInfoContaiter.callInfo.callState
            ASLog.d(
                LOG_TAG + "onShowIncomingCallUi: broadcast callInfoContainer = "
                        + callInfoContaiter + ", callInfo = " + callInfo + ", callState = " + callState
            )
            showIncomingCallNotification(generateCallSessionsInfo())
        }
    }

    /**
     * Calls already HOLD and calls still initializing, pending-connected or connecting are
     * skipped. For example, with A connected and unheld and B new, only A is held. holdImpl is
     * called directly because this already runs on sipScope, and its result is ignored.
     */
    private fun holdAllCallsExceptNew(newCallId: String) {
        ASLog.d("${LOG_TAG}holdAllCallsExceptNew: trying to hold all calls except new call callId = $newCallId")
        val calls = this.calls
        if (calls.size <= 1) {
            // There is no need to hold a call if there are no other calls
            return
        }
        for (callInfoContaiter in calls) {
            val callId = callInfoContaiter.callId
            if (newCallId != callId) {
                if (!callInfoContaiter.isInitializing() && !callInfoContaiter.isPendingConnected()
                    && !callInfoContaiter.isConnecting()
                ) {
                    if (callInfoContaiter.callInfo.holdState !== HoldState.HOLD) {
                        ASLog.d("${LOG_TAG}holdAllCallsExceptNew: hold call callId = $callId")
                        holdImpl(callId)
                    } else {
                        ASLog.d("${LOG_TAG}holdAllCallsExceptNew: there is no need to hold call callId = $callId, it is already on hold")
                    }
                } else {
                    ASLog.d("${LOG_TAG}holdAllCallsExceptNew: there is no need to hold call callId = $callId, it is new")
                }
            }
        }
    }

    /**
     * The action is removed before it runs, so it runs at most once per call. The hold is queued
     * as a new sipScope task.
     */
    private fun applyPendingMultilineActions(newCallId: String) {
        val action = pendingMultilineActions[newCallId]
        pendingMultilineActions.remove(newCallId)
        if (action === MultilineAction.HOLD_OTHER) {
            startTaskExistingCall(newCallId) {
                if (getCallById(newCallId) == null) {
                    ASLog.w("${LOG_TAG}applyPendingMultilineActions: call $newCallId not present, return")
                    return@startTaskExistingCall false
                }
                holdAllCallsExceptNew(newCallId)
                true
            }
        }
    }

    /**
     * Uses endCall, so a merged call drops its whole conference.
     */
    private fun endAllCallsExceptNew(newCallId: String) {
        ASLog.d("${LOG_TAG}endAllCallsExceptNew: trying to end all calls except new call callId = $newCallId")
        for (callInfoContaiter in calls) {
            val callId = callInfoContaiter.callId
            if (newCallId != callId) {
                endCall(callId)
            }
        }
    }

    /**
     * Acts only when exactly one call remains, and only if that call is settled and not already
     * UNHOLD.
     */
    private fun unholdOneCall() {
        ASLog.d("${LOG_TAG}unholdOneCall: trying to unhold a call")
        val calls = this.calls
        if (calls.size == 1) {
            val callInfoContaiter = calls[0]
            val callId = callInfoContaiter.callId
            if (!callInfoContaiter.isInitializing() && !callInfoContaiter.isPendingConnected()
                && !callInfoContaiter.isConnecting()
            ) {
                if (callInfoContaiter.callInfo.holdState === HoldState.UNHOLD) {
                    ASLog.d("${LOG_TAG}unholdOneCall: there is no need to unhold call callId = $callId, it is already active")
                    return
                }
                ASLog.d("${LOG_TAG}unholdOneCall: unhold a call callId = $callId")
                unhold(callId)
            } else {
                ASLog.d("${LOG_TAG}unholdOneCall: there is no need to unhold call callId = $callId, it is new")
            }
        }
    }

    /**
     * REJECT and DISCONNECT go straight to decline and hangUp, bypassing the conference check.
     * Other types use endCall, which chooses the action from the call's state.
     */
    override fun onDisconnect(callId: String, disconnectType: DisconnectType) {
        when (disconnectType) {
            DisconnectType.REJECT -> decline(callId)
            DisconnectType.DISCONNECT -> hangUp(callId)
            else -> endCall(callId)
        }
    }

    /**
     * A null audio state is published as INVALID.
     */
    override fun onCallAudioStateChanged(callId: String, state: CallAudioState?) {
        coroutineScope.launch {
            val audioRoute = state?.let { it.route.getAudioRoute() }
                ?: AudioRoute.INVALID
            _callAudioRouteFlow.emit(callId to audioRoute)
        }
    }

    /**
     * Telecom hold and unhold requests reuse the same commands as the UI.
     */
    override fun onHold(callId: String) {
        hold(callId)
    }

    override fun onUnhold(callId: String) {
        unhold(callId)
    }

    private fun generateCallId(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Needs the SIP account, the configuration and the app config. If any is missing, this only
     * logs, and the caller's task still runs. Log upload is disabled while SIP runs and enabled
     * again in stopSip.
     */
    private fun startSip() {
        val account = accountManager.currentAccountSip
        val configuration = configurationManager.configuration
        val appConfig = appConfigManager.appConfig
        if (account == null || configuration == null || appConfig == null) {
            ASLog.w("${LOG_TAG} startSip: account not present, can't start sip")
            return
        }
        loggerManager.setUploadDisabled(true)
        ASLog.d(LOG_TAG + " startSip: start init sip")


        sipWrapper.initializeStack(account, configuration, appConfig)

        // Registered only after the stack is initialised. onSipDestroyed removes this
        // registration.
        registerBusSubscriber(this)

        // SIP could be inactive during some ongoing call. In this case during sip initialization we need to
        // configure sound device according to current call state, because we have no iterfaces from
        // phone/native app about state changes during this period (OS automatically does it during regular GSM call).
        val activeCall = this.activeCall
        // A call that was already under way when SIP started gets its sound device turned on here,
        // unless a GSM call is active.
        if (activeCall != null && !isActiveGSMCall) {
            val callState = activeCall.callInfo.callState
            if ((callState == CallState.RINGING || callState == CallState.CONNECTING
                        || callState == CallState.CONNECTED) && !mIsSoundDeviceEnabled
            ) {
                ASLog.d("GSMCallStateReceiver: Ooma call media will be turned on")
                mIsSoundDeviceEnabled = true
                sipWrapper.setSoundDeviceEnabled(true)
            }
        }
    }

    /**
     * Queued on sipScope and skipped when SIP is not running. The current holder is retired into
     * obsoleteCallSessions and replaced with an empty one built with the same limit.
     */
    override fun stopSip() {
        sipScope.launch {
            if (sipWrapper.isStarted) {
                ASLog.d("${LOG_TAG}stop: trying stop CallManager")
                loggerManager.setUploadDisabled(false)
                BaseApp.app.removeCallSessionComponent()
                callNotificationController = null
                clearContactsFinder()
                synchronized(this@AbsCallManager) {
                    obsoleteCallSessions.add(currentCallSessionHolder)
                    currentCallSessionHolder = CallSessionsHolder(MAX_MULTIPLE_CALLS_RESTRICTION)
                }

                mIsSoundDeviceEnabled = false
                sipWrapper.stopSip()
            }
        }
    }

    /**
     * Removes the call and any recorded end reason, then ends the Telecom connection with LOCAL.
     * This keeps a failed command from leaving a Telecom call without a SIP call.
     */
    private fun clearOrphanedCall(callId: String) {
        synchronized(this) {
            currentCallSessionHolder.removeCallInfo(callId)
            currentCallSessionHolder.removeCallIdToEndCall(callId)
        }
        telecomCallManager.endCall(callId, EndCallReason.LOCAL)
    }

    /**
     * Without an active session and a calling mode, the call is cleared at once. Otherwise the
     * task runs on sipScope, and a stopped SIP stack or a false result clears the call. SIP is
     * never started here.
     */
    private fun startTaskExistingCall(callId: String, task: () -> Boolean) {
        if (!isReadyForCalling) {
            ASLog.w("${LOG_TAG} startTaskExistingCall: Unable to perform CallManager command. Call mode is not chosen...")
            clearOrphanedCall(callId)
            return
        }

        sipScope.launch {
            if (!sipWrapper.isStarted || !task()) {
                clearOrphanedCall(callId)
            }
        }
    }

    /**
     * Same gate as startTaskExistingCall, but SIP is started first when needed. The task then runs
     * even if startSip returned without starting.
     */
    private fun startTaskNewCall(callId: String, task: () -> Boolean) {
        if (!isReadyForCalling) {
            ASLog.w("${LOG_TAG} startTaskNewCall: Unable to perform CallManager command. Call mode is not chosen...")
            clearOrphanedCall(callId)
            return
        }

        sipScope.launch {
            if (!sipWrapper.isStarted)
                startSip()
            if (!task()) {
                clearOrphanedCall(callId)
            }
        }
    }

    /**
     * Skips the update and logs an error while no controller is set, which is the case after
     * stopSip and before the first createNewCall.
     */
    private fun executeNotificationUpdate(notificationUpdateTask: NotificationUpdateTask) {
        val callNotificationController = this.callNotificationController
        if (callNotificationController == null) {
            ASLog.e(LOG_TAG + "executeNotificationUpdate: CallNotificationController should be presented!")
        } else {
            notificationUpdateTask.run(callNotificationController)
        }
    }

    /**
     * The active-session check is read before the new call is stored. The default audio route is
     * therefore applied only when this is the first call of the session. It goes to whatever call
     * the holder then reports as active.
     */
    private fun createNewCall(
        callId: String,
        remoteName: String?,
        number: String,
        callType: CallType,
        isAnonymous: Boolean,
        inceptionNumber: String?,
        distinctiveRingtoneUrl: String?
    ): CallInfoContaiter {
        var callInfoContaiter: CallInfoContaiter

        val hasActiveCallSessions = synchronized(this) {
            val hasActiveCallSessions = currentCallSessionHolder.hasActiveCallSessions()

            callInfoContaiter = fakeStateGenerator.generateNewCallState(callId, callType, number, isAnonymous)

            currentCallSessionHolder.updateCallInfo(
                callId,
                callInfoContaiter,
                inceptionNumber,
                remoteName,
                distinctiveRingtoneUrl
            )

            hasActiveCallSessions
        }

        // Refreshed from the call session component on every new call, because stopSip clears it.
        callNotificationController = BaseApp.app.callSessionComponent.getCallNotificationController()

        if (!hasActiveCallSessions) {
            val mediaOutput = mediaManager.getDefaultMediaOutput()
            setAudioRouteForActiveCall(mediaOutput)
        }

        return callInfoContaiter
    }

    /**
     * Asks CallConnectionService to run in the foreground, with startForegroundService.
     */
    private fun startForeground() {
        val serviceIntent = getCallServiceIntent("OOMA_ACTION_START_FOREGROUND")
        mContext.startForegroundService(serviceIntent)
    }

    /**
     * Sends the cleanup action to CallConnectionService through a plain startService call.
     */
    private fun stopCallService() {
        val serviceIntent = getCallServiceIntent("OOMA_ACTION_CLEANUP")
        mContext.startService(serviceIntent)
    }

    private fun getCallServiceIntent(action: String): Intent {
        return Intent(mContext, CallConnectionService::class.java).also {
            it.action = action
        }
    }

    override fun isLibraryBuildDebug(): Boolean {
        return CallManagerNativeWrapperProvider.getInstance().isLibraryBuildDebug()
    }

    /**
     * Clears the finder's data before dropping the reference, so the next call gets a fresh
     * instance.
     */
    @Synchronized
    private fun clearContactsFinder() {
        _contactsFinder?.clear()
        _contactsFinder = null
    }

    @Synchronized
    private fun setupContactsFinder() {
        if (_contactsFinder == null) {
            _contactsFinder = CallManagerContactsFinderImpl()
        }
    }

    @get:Synchronized
    override val contactsFinder: CallManagerContactsFinder?
        get() = _contactsFinder

    /**
     * Silence requests from Telecom are not acted on.
     */
    override fun onSilence(callId: String) {}

    /**
     * A fun interface, so the notification helpers can pass lambdas that take the current
     * controller.
     */
    fun interface NotificationUpdateTask {
        fun run(callNotificationController: CallNotificationController)
    }

    companion object {
        /**
         * The tag already ends with a colon and a space, so the log calls only append their text.
         */
        private const val LOG_TAG = "AbsCallManager: "

        /**
         * Passed to every new CallSessionsHolder and reported in
         * MultipleCallsCountRestrictionEvent.
         */
        private const val MAX_MULTIPLE_CALLS_RESTRICTION = 2
    }

}
