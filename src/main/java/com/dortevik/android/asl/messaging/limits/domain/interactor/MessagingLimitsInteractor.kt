package com.dortevik.android.asl.messaging.limits.domain.interactor

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.messaging.limits.domain.manager.MessagingLimitsManager
import com.dortevik.android.asl.messaging.limits.domain.manager.MessagingLimitsState
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MessagingLimitsInteractor {

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Read once at construction, so later manager lookups don't change which flow is collected.
     */
    private val limitsState: Flow<MessagingLimitsState> = messagingLimitsManager.messagingLimitsState

    /**
     * Stays false until the first state arrives; StateFlow drops repeated equal values.
     */
    private val _limitIsFullUsedState = MutableStateFlow(false)
    private val limitIsFullUsedState: Flow<Boolean> = _limitIsFullUsedState.asStateFlow()

    private val serviceManager
        get() = ServiceManager.getInstance()

    private val messagingLimitsManager
        get() = serviceManager.getManagerV2("messaging_limits_manager") as MessagingLimitsManager

    /**
     * Runs after the property initializers above, so both flows exist before collection starts.
     */
    init {
        collectMessagingLimits()
    }

    fun getLimitsState() = limitsState
    fun getLimitIsFullUsedState() = limitIsFullUsedState

    suspend fun getMessagingLimits(): Result<List<MessagingLimitDomainModel>> = messagingLimitsManager.getMessagingLimits()

    fun hideLimit(limitType: MessagingLimitType) = messagingLimitsManager.hideLimit(limitType)

    private fun collectMessagingLimits() {
        coroutineScope.launch {
            limitsState.collect { state ->
                when (state) {
                    is MessagingLimitsState.LimitsReached -> {
                        // Only the MESSAGES limit decides the flag; a missing one counts as not
                        // full.
                        val messagesLimit = state.allLimits.find { it.type == MessagingLimitType.MESSAGES }
                        _limitIsFullUsedState.emit(messagesLimit?.isFullUsed == true)
                    } else -> {
                        // Any state other than LimitsReached clears the flag.
                        _limitIsFullUsedState.emit(false)
                    }
                }
            }
        }
    }
}
