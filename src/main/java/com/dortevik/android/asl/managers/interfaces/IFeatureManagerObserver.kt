/*
 * Read side of the feature switches. Each feature is a StateFlow<Boolean>, so a collector gets the
 * current value at once and then each change. Template permissions come as a single
 * MessagingTemplatesFlags value.
 */
package com.dortevik.android.asl.managers.interfaces

import kotlinx.coroutines.flow.StateFlow

interface IFeatureManagerObserver {
    fun requestUpdate()

    val isChatsEnabled: StateFlow<Boolean>

    val isMessagingEnabled: StateFlow<Boolean>

    /**
     * One StateFlow value for templates, matching the four-argument enableMessagingTemplates call.
     */
    val messagingTemplatesFlags: StateFlow<MessagingTemplatesFlags>

    val isRecordingEnabled: StateFlow<Boolean>

    val isFaxesEnabled: StateFlow<Boolean>

    val isBlockListsEnabled: StateFlow<Boolean>

    val isVoicemailEnabled: StateFlow<Boolean>

    val isBlockListsEditEnabled: StateFlow<Boolean>

    val isSharedListEditEnabled: StateFlow<Boolean>

    val isCallScreeningEnabled: StateFlow<Boolean>

    val isRingSpecificOrderEnabled: StateFlow<Boolean>

    val isCellularEnabled: StateFlow<Boolean>

    val isCallQueueEnabled: StateFlow<Boolean>
}
