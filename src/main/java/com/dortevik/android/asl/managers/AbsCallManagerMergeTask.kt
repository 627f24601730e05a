/*
 * Merges the active call with one other call. The merge either happens locally through the SIP
 * wrapper or, when the web-request feature is enabled, through a request that returns a SIP
 * conference id. Preconditions are checked in order, and each one that fails returns a
 * Result.Failure. On success, the session holder is updated while the scope object is locked, and
 * the manager then announces the session change.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.getError
import com.dortevik.android.asl.utils.ASLog

import kotlinx.coroutines.CoroutineScope

internal class AbsCallManagerMergeTask(
    private val manager: AbsCallManager,
    private val accountId: String,
) {

    suspend fun invoke(scope: CoroutineScope): Result<Unit> {
        ASLog.d("AbsCallManager: Trying to merge calls")
        if (!manager.sipWrapper.isStarted()) {
            return Result.Failure(Error.GenericError)
        }
        val calls = manager.calls
        // Fewer than two calls leaves nothing to merge and is reported as incorrect data, while a
        // stopped SIP stack is reported as a generic error.
        if (calls.size < 2) {
            return Result.Failure(Error.IncorrectDataError)
        }

        val activeCallId = manager.activeCall?.callId ?: return Result.Failure(Error.IncorrectDataError)
        // The merge target is the first call in list order that is not the active one: with calls
        // A, B, C and B active, A is merged.
        val mergeCallId = calls.firstOrNull { it.callId != activeCallId }?.callId ?: return Result.Failure(Error.IncorrectDataError)

        // Both SIP call ids are required even though only the web path sends them, so a missing id
        // fails either path.
        val activeSipCallId = manager.getSipCallId(activeCallId) ?: return Result.Failure(Error.IncorrectDataError)
        val mergeSipCallId = manager.getSipCallId(mergeCallId) ?: return Result.Failure(Error.IncorrectDataError)


        if (!Feature.MERGE_CALLS_BY_WEB_REQUEST.isEnabled) {
            ASLog.d("AbsCallManager: Merge calls through PJSIP: activeCallId = $activeCallId , onHoldCallId = $mergeCallId")

            // Holds the monitor of the scope instance while the session holder merges under the
            // active call id; this excludes only code that locks the same instance.
            synchronized(scope) {
                manager.currentCallSessionHolder.mergeCallsLocally(activeCallId)
            }

            // The other call, which the log calls the on-hold call, is resumed before the two
            // calls are joined.
            manager.sipWrapper.resumeCall(mergeCallId)
            manager.sipWrapper.mergeCall(activeCallId, mergeCallId)

            manager.notifyAboutCallSessionChanges()

            return Result.Success()
        }

        ASLog.d("AbsCallManager: Merge calls by web request: activeCallId = $activeCallId , onHoldCallId = $mergeCallId")

        // The subscription is made before the request and is not undone if the merge then fails.
        manager.subscribeOnConferenceEvents()
        return when (val result = manager.callActionHandler.mergeCalls(accountId, activeSipCallId, mergeSipCallId)) {
            is Result.Success -> {
                // A success without a conference id is treated as a failure, and the local session
                // is left unmerged.
                val sipConferenceId = result.data ?: return Result.Failure(Error.IncorrectDataError)
                synchronized(scope) {
                    manager.currentCallSessionHolder.mergeCallsLocally(sipConferenceId)
                }
                manager.notifyAboutCallSessionChanges()
                manager.blackholeManager.subscribeOnCallConferenceEvents(sipConferenceId)
                Result.Success()
            }
            is Result.Failure -> {
                // Falls back to IncorrectDataError when the failure carries no error.
                val error = result.getError() ?: Error.IncorrectDataError
                Result.Failure(error)
            }
        }
    }

}
