/*
 * Base for message composers that keeps attachMediaAvailabilityFlow up to date, leaving the send
 * methods to subclasses. With the per-box MMS check toggle off, media can always be attached. With
 * it on, a background coroutine follows the selected box and allows media only when that box has
 * MMS enabled. onCleared cancels that coroutine.
 */
package com.dortevik.android.asl.messaging.conversation

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messagecompose.domain.MessageComposerInteractor
import com.dortevik.android.asl.messagingboxes.domain.interactor.getBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class BaseMessagingComposerInteractor : MessageComposerInteractor {

    /**
     * Starts as the negated toggle: true when the check is off, and false when it is on until the
     * first selected box arrives.
     */
    private val _attachMediaAvailabilityFlow = MutableStateFlow(getCheckMessagingMmsForEachBoxEnabled().not())
    override val attachMediaAvailabilityFlow: StateFlow<Boolean> = _attachMediaAvailabilityFlow.asStateFlow()

    /**
     * Declared above init, so it already exists when the init block launches the collector.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    init {
        // When the toggle is off, no collector starts and the initial true never changes.
        if (getCheckMessagingMmsForEachBoxEnabled()) {
            coroutineScope.launch {
                // Each emitted box state replaces the value, so only the latest selection counts;
                // a null box or one without MMS gives false.
                getMessagingSettingsManager().getSelectedBoxState().collect { boxState ->
                    _attachMediaAvailabilityFlow.value = getBox(boxState)?.isMmsEnabled == true
                }
            }
        }
    }

    private fun getMessagingSettingsManager() =
        ServiceManager.getInstance().getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    private fun getCheckMessagingMmsForEachBoxEnabled() = Feature.MESSAGING_CHECK_MMS_FOR_EACH_BOX.isEnabled

    override fun onCleared() {
        coroutineScope.cancel()
    }
}
