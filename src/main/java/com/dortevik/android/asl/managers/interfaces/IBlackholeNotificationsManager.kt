/*
 * Contract exposing Unit change-signal flows for device, user and channel events, plus a
 * conference-event flow. It has a start call and calls to subscribe to and unsubscribe from
 * conference events, where only subscribing takes an id.
 */
package com.dortevik.android.asl.managers.interfaces

import kotlinx.coroutines.flow.Flow

interface IBlackholeNotificationsManager {

    // Events
    val kazooDeviceEventFlow: Flow<Unit>

    val kazooUserEventFlow: Flow<Unit>

    val kazooChannelsEventFlow: Flow<Unit>

    val callConferenceEvents: Flow<CallConferenceEvent>

    // Notifications
    fun start()

    fun subscribeOnCallConferenceEvents(conferenceId: String)

    fun unsubscribeOnCallConferenceEvents()
}
