/*
 * Tracks a recording flag per call and toggles recording for the active call. A toggle reads the
 * stored flag, asks the repository to start or stop, and on success flips the flag and publishes
 * all states with the account's availability; on failure it publishes a failure result. Screen
 * start and active-call changes republish the states.
 */
package com.dortevik.android.asl.sip.interactor

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.callrecording.CallRecordingRepository
import com.dortevik.android.asl.callrecording.CallRecordingState
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.models.CallRecordingAvailability
import kotlinx.coroutines.runBlocking

class CallRecordingScenario(
    override val scenarioResultAction: (MviResult) -> Unit
) : BaseScenario(scenarioResultAction) {

    /**
     * Resolved once at construction, while callManager is looked up on every access.
     */
    private val accountManager: IAccountManager =
        ServiceManager.instance.getManager("account") as IAccountManager
    private val callRecordingRepository = CallRecordingRepository()
    /**
     * Read once when the scenario is built; with no current account it is NOT_AVAILABLE.
     */
    private val callRecordingAvailability = accountManager.currentAccount?.callRecordingStatus
        ?: CallRecordingAvailability.NOT_AVAILABLE

    /**
     * Entries are added only by toggleRecording and never removed here.
     */
    private val recordingStates = mutableMapOf<String, CallRecordingState>()


    private val callManager: ICallManager
        get() = ServiceManager.instance.getManager("call") as ICallManager

    override val actions: Set<ScenarioAction>
        get() = setOf(ScenarioAction.ToggleRecording)

    override fun handle(action: ScenarioAction) {
        when (action) {
            ScenarioAction.ToggleRecording -> toggleRecording()
            else -> {}
        }
    }

    override fun onScreenStart() {
        sendStates()
    }

    override fun onActiveCallChanged() {
        sendStates()
    }

    /**
     * Blocks the calling thread until the repository call returns; with no active call nothing is
     * sent.
     */
    private fun toggleRecording() = runBlocking {
        val currentActiveCallId = callManager.activeCall?.callInfo?.callID ?: return@runBlocking
        // A call without an entry counts as not recording, so its first toggle requests a start.
        val oldState = recordingStates[currentActiveCallId]
            ?.isStarted == true
        // Inserts the entry before the request, flag unchanged, so processNewRecordingState finds
        // it.
        recordingStates[currentActiveCallId] = CallRecordingState(
            currentActiveCallId,
            oldState
        )

        val sipCallId = callManager.getSipCallId(currentActiveCallId)
        val currentAccount = accountManager.currentAccount
        // Returns without sending any result, leaving the entry at its old flag.
        if (sipCallId.isNullOrEmpty() || currentAccount == null) {
            return@runBlocking
        }

        val accountId = currentAccount.accountId
        val result = if (oldState) {
            callRecordingRepository.stopCallRecording(accountId, sipCallId)
        } else {
            callRecordingRepository.startCallRecording(accountId, sipCallId)
        }

        when (result) {
            is Result.Failure -> {
                sendResult(MviResult.RecordingActionFailed)
            }
            is Result.Success -> {
                // Flips the flag: false becomes true after a start, so the next toggle stops.
                processNewRecordingState(
                    currentActiveCallId,
                    !oldState
                )
            }
        }
    }

    private fun processNewRecordingState(
        callId: String,
        newRecordingState: Boolean
    ) {
        // Updates only existing entries, which toggleRecording guarantees for its own calls.
        recordingStates[callId]?.let {
            recordingStates[callId] =
                CallRecordingState(
                    callId,
                    newRecordingState
                )
            sendStates()
        }
    }

    /**
     * Publishes every tracked call's state, not only the active call's.
     */
    private fun sendStates() {
        sendResult(
            MviResult.RecordingResult(
                recordingStates,
                callRecordingAvailability
            )
        )
    }

    override fun onScreenStop() {
        //Nothing
    }
}
