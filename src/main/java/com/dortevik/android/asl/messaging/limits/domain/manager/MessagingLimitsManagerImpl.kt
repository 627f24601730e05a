/*
 * Keeps the messaging limit state in step with the repository and decides which reached limits
 * show as a banner and which are announced as a notification. Fetched or pushed limits first pass
 * through updateHiddenLimitValues, which forgets a hidden banner value once its threshold moves,
 * and then through getState, which builds the new state. A push also emits each named reached
 * limit into the shared flow at most once per calendar day for one threshold value, and records
 * the time it was shown. The notifications repository holds the hidden and shown values across all
 * these calls.
 */
package com.dortevik.android.asl.messaging.limits.domain.manager

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.android.asl.messaging.limits.domain.repositories.MessagingLimitsNotificationsRepository
import com.dortevik.android.asl.messaging.limits.domain.repositories.MessagingLimitsRepository
import com.dortevik.android.asl.utils.ASLog
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

private const val LOG_TAG = "MessagingLimitsManagerImpl:"

class MessagingLimitsManagerImpl(
    private val limitsRepository: MessagingLimitsRepository,
    private val limitsNotificationsRepository: MessagingLimitsNotificationsRepository
) : MessagingLimitsManager {

    /**
     * Starts at NotInitialized and stays there until a successful fetch, a successful push or an
     * updateMessagingLimits call.
     */
    private val _messagingLimitsState: MutableStateFlow<MessagingLimitsState> =
        MutableStateFlow(MessagingLimitsState.NotInitialized)
    override val messagingLimitsState: StateFlow<MessagingLimitsState> =
        _messagingLimitsState.asStateFlow()

    /**
     * Backed by the companion's flow with a replay of one, so a collector that starts late still
     * gets the most recent reached limit.
     */
    override val limitReachedFlow: Flow<MessagingLimitDomainModel> = _limitReachedFlow.asSharedFlow()

    override suspend fun getMessagingLimits(): Result<List<MessagingLimitDomainModel>> {
        val result = limitsRepository.getMessagingLimits()
        when (result) {
            is Result.Success -> {
                // A success with null data leaves the state as it was; hidden values are refreshed
                // before the state is built because needNotify reads them.
                result.data?.let { limits ->
                    updateHiddenLimitValues(limits)
                    _messagingLimitsState.emit(getState(limits))
                }
            }

            is Result.Failure -> { /* Doing nothing */
            }
        }
        // The repository result is returned as is, failures included, so callers handle errors
        // themselves.
        return result
    }

    override suspend fun processMessagingLimitPush(limitTypes: Set<MessagingLimitType>) {
        ASLog.d("$LOG_TAG processMessagingLimitPush: limitTypes = $limitTypes")
        when (val result = limitsRepository.getMessagingLimits()) {
            is Result.Success -> {
                val limits = result.data ?: return
                updateHiddenLimitValues(limits)
                _messagingLimitsState.emit(getState(limits))

                limitTypes.forEach { type ->
                    val limitFromPush = limits.firstOrNull { (type == it.type) && isLimitReached(it) }
                    ASLog.d("$LOG_TAG processMessagingLimitPush: limitFromPush = $limitFromPush")
                    if (limitFromPush != null && needShowNotification(limitFromPush)) {
                        ASLog.d("$LOG_TAG processMessagingLimitPush: limitFromPush = $limitFromPush, emit to limitReachedFlow")
                        // The shown time is recorded after the emit, so needShowNotification
                        // returns false for this type and value until the calendar day changes.
                        _limitReachedFlow.emit(limitFromPush)
                        updateNotificationLimitValues(limitFromPush)
                    }
                }
            }

            is Result.Failure -> ASLog.e("$LOG_TAG handleMessagingLimitPush: An error happened during getting limits, error = ${result.error}")
        }
    }

    override fun updateMessagingLimits(limits: List<MessagingLimitDomainModel>) {
        ASLog.d("$LOG_TAG updateMessagingLimits: limits = $limits")
        // The previous state is ignored: the given list replaces it fully, the same way a fetch
        // does.
        _messagingLimitsState.update { previousState ->
            updateHiddenLimitValues(limits)
            getState(limits)
        }
    }

    override fun hideLimit(limitType: MessagingLimitType) {
        ASLog.d("$LOG_TAG hideLimit: type = $limitType")
        // Outside LimitsReached no banner is shown, so there is nothing to hide and the state
        // stays as it is.
        _messagingLimitsState.update { previousState ->
            if (previousState is MessagingLimitsState.LimitsReached) {
                val notifyLimits = previousState.notifyLimits.toMutableList()
                val limit = notifyLimits.firstOrNull { it.type == limitType }
                // Remember hidden related limit to not showing another notification about it later
                limit?.thresholdValue?.let {
                    limitsNotificationsRepository.saveBannerHiddenLimitValue(limitType, it)
                    notifyLimits.removeAll { it.type == limitType }
                }
                // allLimits is kept unchanged; only the notify list loses the hidden type.
                MessagingLimitsState.LimitsReached(notifyLimits, previousState.allLimits)
            } else {
                previousState
            }
        }
    }

    override fun onCleared() {
        // Drops stored hidden values and notification shown times, and the reached limit that
        // the flow would replay to a new collector.
        limitsNotificationsRepository.clear()
        _limitReachedFlow.resetReplayCache()
    }

    /**
     * Example: a banner hidden at 50 for a type, followed by a fetch with threshold 100, clears
     * the stored 50 so the banner can show again; a fetch still at 50 keeps it hidden. A null
     * threshold also differs from 50 and clears it.
     */
    private fun updateHiddenLimitValues(limits: List<MessagingLimitDomainModel>) {
        limits.forEach {
            limitsNotificationsRepository.getBannerHiddenLimitValue(it.type)?.takeIf { lastHiddenLimitValue ->
                it.thresholdValue != lastHiddenLimitValue
            }?.let { lastHiddenLimitValue ->
                limitsNotificationsRepository.saveBannerHiddenLimitValue(it.type, null)
            }
        }
    }

    /**
     * A limit with no threshold records nothing.
     */
    private fun updateNotificationLimitValues(limit: MessagingLimitDomainModel) {
        limit.thresholdValue?.let {
            limitsNotificationsRepository.saveNotificationShownTimeForValue(
                limit.type,
                it,
                System.currentTimeMillis()
            )
        }
    }

    private fun getState(limits: List<MessagingLimitDomainModel>): MessagingLimitsState {
        // Any limit with a threshold makes the state LimitsReached, even if all are hidden and
        // notifyLimits is empty. Example: A at 10, hidden at 10, plus B with null gives
        // notifyLimits empty and allLimits [A, B].
        return if (limits.isNotEmpty() && limits.any { isLimitReached(it) }) {
            MessagingLimitsState.LimitsReached(filterLimitsToNotify(limits), limits)
        } else {
            MessagingLimitsState.NoLimitReached
        }
    }

    private fun filterLimitsToNotify(limits: List<MessagingLimitDomainModel>): List<MessagingLimitDomainModel> {
        return limits.filter { needNotify(it) }
    }

    /**
     * A limit counts as reached just by having a non-null threshold; the value itself is not
     * compared.
     */
    private fun isLimitReached(it: MessagingLimitDomainModel) = it.thresholdValue != null
    private fun needNotify(limit: MessagingLimitDomainModel): Boolean {
        val limitValue = limit.thresholdValue
        // Lazy, so the repository is read only for a reached limit, because the && below stops
        // first otherwise.
        val lastHiddenLimitValue by lazy {
            limitsNotificationsRepository.getBannerHiddenLimitValue(limit.type)
        }
        return isLimitReached(limit) && lastHiddenLimitValue != limitValue
    }

    /**
     * Compares calendar year and day of year in the default time zone, not a 24-hour span.
     * Example: shown at 23:50 and checked at 00:10 the next day gives true; shown on 31 December
     * and checked on 1 January differs by year, also true. With no recorded time it returns true.
     */
    private fun needShowNotification(limit: MessagingLimitDomainModel): Boolean {
        val limitValue = limit.thresholdValue ?: return false
        val lastLimitShowTime = limitsNotificationsRepository.getNotificationShownTimeForValue(
            limit.type,
            limitValue
        ) ?: return true
        val today = Calendar.getInstance()
        val lastShowDate = Calendar.getInstance().apply {
            timeInMillis = lastLimitShowTime
        }

        return today.get(Calendar.YEAR) != lastShowDate.get(Calendar.YEAR) ||
                today.get(Calendar.DAY_OF_YEAR) != lastShowDate.get(Calendar.DAY_OF_YEAR)
    }

    private companion object {
        /**
         * One flow for every manager of the process. A sign-out or an app config change releases
         * the manager and the next one is made on use, while the notification controller collects
         * this flow once, from the app's start, and so hears the manager in use.
         */
        val _limitReachedFlow = MutableSharedFlow<MessagingLimitDomainModel>(replay = 1)
    }
}
