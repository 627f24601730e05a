/*
 * Implements the blackhole notifications interface with nothing behind it. Every flow completes at
 * once without emitting, and start and both conference subscription calls do nothing. Each getter
 * returns a new empty flow, so a collector finishes immediately instead of waiting for events.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import com.dortevik.android.asl.managers.interfaces.CallConferenceEvent
import com.dortevik.android.asl.managers.interfaces.IBlackholeNotificationsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class NotificationsBlackholeEmptyManager(context: Context) : AbsManager(context), IBlackholeNotificationsManager {

    override val kazooChannelsEventFlow: Flow<Unit>
        get() = emptyFlow()

    override val kazooDeviceEventFlow: Flow<Unit>
        get() = emptyFlow()

    override val kazooUserEventFlow: Flow<Unit>
        get() = emptyFlow()

    override val callConferenceEvents: Flow<CallConferenceEvent>
        get() = emptyFlow()

    override fun start() = Unit

    override fun subscribeOnCallConferenceEvents(conferenceId: String) = Unit

    override fun unsubscribeOnCallConferenceEvents() = Unit

}
