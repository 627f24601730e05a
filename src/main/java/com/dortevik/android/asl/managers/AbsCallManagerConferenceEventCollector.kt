/*
 * Refreshes conference participants when a conference event arrives. Only ParticipantDeletedEvent
 * values for a conference id that the manager accepts are handled. The participants fetched
 * through the call action handler go back to the manager. Failures and successes with no data are
 * dropped without notice.
 */
package com.dortevik.android.asl.managers

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.CallConferenceEvent

import kotlinx.coroutines.flow.FlowCollector

internal class AbsCallManagerConferenceEventCollector(
    private val manager: AbsCallManager,
) : FlowCollector<CallConferenceEvent> {

    override suspend fun emit(value: CallConferenceEvent) {
        // The account is checked before the event type, so with no current account every event is
        // ignored.
        val accountId = manager.accountManager.currentAccount?.accountId ?: return

        if (value !is CallConferenceEvent.ParticipantDeletedEvent) return
        if (!manager.isValidConferenceId(value.conferenceId)) return

        when (val response = manager.callActionHandler
                .getConferenceParticipants(accountId, value.conferenceId)) {
            is Result.Failure -> Unit
            is Result.Success -> {
                response.data?.let { manager.handleConferenceParticipantsChanges(it) }
            }
        }
    }
}
