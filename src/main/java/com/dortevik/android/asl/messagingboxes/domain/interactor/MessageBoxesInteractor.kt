package com.dortevik.android.asl.messagingboxes.domain.interactor

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.messagingboxes.domain.models.BoxesBundle
import com.dortevik.android.asl.messagingboxes.domain.models.SelectedBoxState
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The SMS boxes for the box selector of the messaging screens. Creating it loads the box
 * preferences once; the owner must call onCleared() when it is done with it.
 */
class MessageBoxesInteractor {

    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val serviceManager: ServiceManager
        get() = ServiceManager.instance
    private val messagingManager: IMessagingManager
        get() = serviceManager.getManager("messaging_manager") as IMessagingManager
    private val messagingSettingsManager: IMessagingSettingsManager
        get() = serviceManager.getManagerV2("messaging_setting_manager") as IMessagingSettingsManager

    private val _isLoading = MutableStateFlow(false)

    /** True while the box preferences are being loaded. */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /** Emits again whenever the boxes, the selected box or an unread count changes. */
    val boxesState: Flow<BoxesBundle> = combine(
        messagingSettingsManager.boxesState,
        messagingSettingsManager.getSelectedBoxState(),
        messagingSettingsManager.boxesUnreadCount,
    ) { boxesState, selectedBoxState, unreadCounts ->
        BoxesBundle(boxesState, getBox(selectedBoxState), unreadCounts)
    }

    init {
        loadBoxes()
    }

    // Some view models read these two in getter style; the JVM names keep them apart from the
    // property getters.
    @JvmName("boxesStateFlow")
    fun getBoxesState(): Flow<BoxesBundle> = boxesState

    @JvmName("isLoadingFlow")
    fun isLoading(): StateFlow<Boolean> = isLoading

    fun getSelectedBoxState(): Flow<SelectedBoxState> = messagingSettingsManager.getSelectedBoxState()

    /**
     * Messages are sent from the box's number from now on; an unknown box id changes nothing.
     */
    fun selectBox(boxId: String) {
        val did = messagingSettingsManager.getDidByBoxId(boxId)
        if (did.isEmpty()) {
            ASLog.w("$LOG_TAG selectBox: no number for box $boxId")
            return
        }
        messagingManager.setupDIDNumber(did)
    }

    fun onCleared() {
        coroutineScope.cancel()
    }

    private fun loadBoxes() {
        coroutineScope.launch {
            _isLoading.value = true
            try {
                val result = messagingSettingsManager.getBoxPreferences()
                if (result is Result.Failure) {
                    ASLog.e("$LOG_TAG loadBoxes: box preferences failed: ${result.error}")
                }
            } finally {
                _isLoading.value = false
            }
        }
    }

    private companion object {
        const val LOG_TAG = "MessageBoxesInteractor:"
    }
}

/**
 * The selected box, or null while none is selected.
 */
fun getBox(selectedBoxState: SelectedBoxState): MessagingBoxDomainModel? =
    (selectedBoxState as? SelectedBoxState.Selected)?.box
