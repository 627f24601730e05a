/*
 * Adds transfer, park, flip and cellular-call handling on top of the base call manager. The SIP
 * transfers (to a number, to voicemail, to a park slot, and attended) run on sipScope and only go
 * ahead when there is an active call and the SIP wrapper is started. A cellular call starts in
 * processCellularCall, which checks its guards in order, marks a cellular call as active, posts an
 * event and queues a web API job that sends the call request to the server. The mIsActiveCellCall
 * flag and the event-bus registration of the GSM observer always change together through
 * setActiveCellCall. The flag is cleared by a failed job, by cancelCellularCall or by any
 * GsmCallEvent.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource
import com.dortevik.android.asl.base.api.Resource
import com.dortevik.android.asl.events.CellularCallEvent
import com.dortevik.android.asl.events.CellularCallInvokedEvent
import com.dortevik.android.asl.events.GsmCallEvent
import com.dortevik.android.asl.events.MultipleCallAttemptEvent
import com.dortevik.android.asl.events.OngoingGSMCallEvent
import com.dortevik.android.asl.events.ShowRoamingDialogEvent
import com.dortevik.android.asl.executor.JobRunnable
import com.dortevik.android.asl.executor.WorkerJob
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.webapi.CellularCallModel
import com.dortevik.android.asl.models.webapi.CellularCallNumbersModel
import com.dortevik.android.asl.models.webapi.CellularCallingModeModel
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.sip.ISipService
import com.dortevik.android.asl.users.UsersRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter

import java.io.IOException

import kotlin.text.Regex

import kotlinx.coroutines.async

import org.greenrobot.eventbus.Subscribe

class CallManager(
    context: Context,
    tokenProxyDataSource: TokenProxyDataSource,
    notificationCreator: ISipService.NotificationCreator
) : AbsCallManager(context, tokenProxyDataSource, notificationCreator) {

    /**
     * This getter and the two below look up the manager from ServiceManager on every access
     * instead of caching it.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountPreferencesManager: AccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as AccountPreferencesManager

    private val connectivityManager: ConnectivityManager
        get() = serviceManager.getManagerV2("connectivityManager") as ConnectivityManager

    private val accountModel: AccountModel?
        get() = accountManager.currentAccount

    /**
     * While this is true, hasActiveCall reports a call, so a second cellular attempt is blocked.
     * Change it only through setActiveCellCall so that the observer registration stays in step
     * with it.
     */
    private var mIsActiveCellCall: Boolean = false
    private val mObserver = GsmCallStateCellularObserver()
    private val usersRepository: UsersRepository by lazy { UsersRepository() }

    /**
     * Both must hold: the preference asks for roaming notices and the device is currently roaming.
     */
    private val needNotifyAboutRoaming: Boolean
        get() = accountPreferencesManager.needNotifyAboutRoaming() && connectivityManager.isInRoaming()

    /**
     * Emergency numbers are handled as VoIP calls in addition to whatever the base rules accept.
     */
    override fun needProcessAsVoipCall(number: String): Boolean =
        super.needProcessAsVoipCall(number) || ContactUtils.isEmergencyNumber(number)

    override fun hasActiveCall(): Boolean =
        mIsActiveCellCall || super.hasActiveCall()

    /**
     * The flag is cleared and the observer unregistered before the job with the cellular tag is
     * cancelled, so hasActiveCall turns false at once.
     */
    override fun cancelCellularCall() {
        setActiveCellCall(false)
        cancelJob(null, MAKE_CELLULAR_CALL_JOB_TAG)
    }

    /**
     * The voicemail prefix is put before the number, so "101" is dialled as "**101".
     */
    override suspend fun transferCallToVoicemail(number: String?): Boolean =
        doTransfer("$VOICEMAIL_PREFIX$number")

    override suspend fun transferCallToMyVoicemail(): Boolean {
        // Without a current account there is nothing to transfer to, so the result is false.
        val account = accountModel ?: return false
        var extensionToTransfer: String = account.extension
        if (!ContactUtils.isExtension(extensionToTransfer)) {
            // Fall back to the owner's presence id when the account has no plain extension
            val owner = usersRepository.getLocally(account.login)
                    .find { it.userId == account.ownerId }
                ?: return false
            // An empty presence id keeps the original extension value.
            extensionToTransfer = owner.presenceId.ifEmpty { extensionToTransfer }
        }

        return transferCallToVoicemail(extensionToTransfer)
    }

    override suspend fun transferCallToNumber(number: String?): Boolean =
        doTransfer(formatTransferNumber(number))

    /**
     * The call park prefix is put before the slot id. With no account or no call park settings,
     * slot 3 gives just "3".
     */
    override fun getParkedSlotDialNumber(parkingSlotId: Int): String =
            "${accountModel?.callPark?.getPrefixWithAsterisk() ?: ""}$parkingSlotId"

    override suspend fun parkCall(parkingSlotId: Int): Boolean =
        doTransfer(getParkedSlotDialNumber(parkingSlotId))

    override fun flipCallByDtmf(callId: String) {
        sendDtmfCodes(callId, 10, 4, 4)
    }

    /**
     * The Resource from callActionHandler is returned unchanged.
     */
    override suspend fun flipCallByWebRequest(
        accountId: String?,
        userId: String?,
        callId: String
    ): Resource<Unit> =
        callActionHandler.flipCall(accountId, userId, callId)

    /**
     * A non-extension number is turned into its plus-prefixed country form with separators
     * removed, and an extension passes through as is.
     */
    private fun formatTransferNumber(number: String?) =
        if (!ContactUtils.isExtension(number))
            PhoneNumberUtils.stripSeparators(PhoneNumberFormatter.getFormattedNumbers(number).countryNumberWithPlus)
        else
            number

    private suspend fun doTransfer(transferNumber: String?): Boolean {
        // The active call is captured before switching to sipScope, so the check and the transfer
        // use the same call.
        val activeCall = this.activeCall
        ASLog.d("CallManager: Trying to transfer: $transferNumber")
        // The caller suspends until sipScope finishes. True means transferCall was issued, not
        // that the transfer completed.
        val result = sipScope.async {
            if (transferNumber != null && activeCall != null && sipWrapper.isStarted) {
                ASLog.d("CallManager: call transfered")
                sipWrapper.transferCall(activeCall.callId, transferNumber)
                return@async true
            } else {
                ASLog.d("CallManager: call didn't transfer")
                return@async false
            }
        }.await()
        return result
    }

    override suspend fun transferAttendeeCallToActiveCall(attendeeCallId: String?): Boolean {
        val activeCall = this.activeCall
        ASLog.d("CallManager: Trying to transfer attendee: $attendeeCallId")
        // This works like doTransfer, but it moves the attendee call onto the current active
        // call's id.
        return sipScope.async {
            if (sipWrapper.isStarted && activeCall != null) {
                ASLog.d("CallManager: attendee call transfered")
                sipWrapper.transferCallAttended(attendeeCallId, activeCall.callId)
                return@async true
            } else {
                ASLog.d("CallManager: attendee call didn't transfer")
                return@async false
            }
        }.await()
    }

    override fun processCellularCall(number: String?) {
        // The first matching branch posts its event and stops. For example, when roaming with the
        // notice enabled, a ready SIM and no calls, only ShowRoamingDialogEvent is posted and no
        // call is made.
        when {
            hasActiveCall() -> eventBus.post(MultipleCallAttemptEvent())
            !isSimAvailable() -> eventBus.post(CellularCallEvent(number, false))
            isActiveGSMCall -> eventBus.post(OngoingGSMCallEvent())
            needNotifyAboutRoaming -> eventBus.post(ShowRoamingDialogEvent(number))
            else -> {
                // The flag is set before the job is queued, so another processCellularCall during
                // the request hits the MultipleCallAttemptEvent branch.
                setActiveCellCall(true)
                eventBus.post(CellularCallEvent(number, true))
                makeCellularCall(number)
            }
        }
    }

    private fun makeCellularCall(number: String?) {
        // The job carries MAKE_CELLULAR_CALL_JOB_TAG, which is the tag cancelCellularCall uses to
        // cancel it.
        performJobWithReplacement(
            WorkerJob.Builder.webApiBuilder()
                .tags(MAKE_CELLULAR_CALL_JOB_TAG)
                .runnable(object : JobRunnable() {

                    override fun onJobRun() {
                        try {
                            val settings = accountPreferencesManager.cellularConfigLocal
                            val callerNumber = settings.cellularNumber
                            val numbersModel = CellularCallNumbersModel().apply {
                                // Every "+" becomes the exit code, so "+441234" is sent as
                                // "011441234". A null number leaves the destination null.
                                destinationNumber = number?.replace(Regex(INT_PLUS_SIGN), INT_EXIT_CODE)
                                this.callerNumber = callerNumber
                                bridgeNumber = settings.bridgeNumber
                            }
                            val callModel = CellularCallModel().apply {
                                cellularCallNumbers = numbersModel
                                userId = accountModel?.ownerId
                            }
                            val callingModeModel = CellularCallingModeModel().apply {
                                setCellularCallModel(callModel)
                            }
                            // Both ids come from the current account and are null when there is
                            // none.
                            webAPIManager.invokeCellularCall(accountModel?.accountId, callingModeModel)
                            mResult.isSuccess = true
                        } catch (e: NetworkException) {
                            ASLog.e("Network error occurred during cellular call.", e)
                        } catch (e: IOException) {
                            ASLog.e("Connection error occurred during cellular call.", e)
                            mResult.isIoError = true
                        }

                        // Any failure clears the flag and unregisters the observer, so the user
                        // can try again.
                        if (!mResult.isSuccess) {
                            setActiveCellCall(false)
                        }
                    }

                    // The result is posted whether the job succeeded or not. The connection error
                    // notification is added only after an IOException.
                    override fun onJobFinish() {
                        eventBus.post(CellularCallInvokedEvent(number, mResult))

                        if (mResult.isIoError) {
                            webAPIManager.postConnectionErrorNotification()
                        }
                    }
                })
                .build())
    }

    private fun setActiveCellCall(isActiveCellCall: Boolean) {
        // Registration follows the flag, so the observer hears GSM events only while a cellular
        // call is pending.
        mIsActiveCellCall = isActiveCellCall
        if (isActiveCellCall) {
            eventBus.register(mObserver)
        } else {
            eventBus.unregister(mObserver)
        }
    }

    private fun isSimAvailable(): Boolean {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Only SIM_STATE_READY counts as available, so PIN-locked, absent or unknown SIMs all
        // block the cellular call.
        val isReady = tm.simState == TelephonyManager.SIM_STATE_READY

        // States not listed are logged as an empty name.
        ASLog.d("isSimAvailable = ${when (tm.simState) {
            TelephonyManager.SIM_STATE_UNKNOWN -> "SIM_STATE_UNKNOWN"
            TelephonyManager.SIM_STATE_ABSENT -> "SIM_STATE_ABSENT"
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> "SIM_STATE_PIN_REQUIRED"
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> "SIM_STATE_PUK_REQUIRED"
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "SIM_STATE_NETWORK_LOCKED"
            TelephonyManager.SIM_STATE_READY ->"SIM_STATE_READY"
            else -> ""
        }}")
        return isReady
    }

    /**
     * Clears the active cellular call flag as soon as a GSM call state change arrives.
     */
    inner class GsmCallStateCellularObserver {

        /**
         * Any GsmCallEvent clears the flag, whatever state it carries. Priority 2 delivers it
         * before lower-priority subscribers on the same thread mode.
         */
        @Subscribe(priority = 2)
        fun onGsmCallStateChanged(event: GsmCallEvent) {
            setActiveCellCall(false)
        }
    }

    companion object {
        private const val LOG_TAG = "CallManager: "
        private const val MAKE_CELLULAR_CALL_JOB_TAG = "make_cellular_call_tag"
        private const val VOICEMAIL_PREFIX = "**"

        private const val INT_EXIT_CODE = "011"
        /**
         * This is a regex with the plus escaped, and makeCellularCall replaces its matches with
         * INT_EXIT_CODE.
         */
        private const val INT_PLUS_SIGN = "\\+"
    }
}
