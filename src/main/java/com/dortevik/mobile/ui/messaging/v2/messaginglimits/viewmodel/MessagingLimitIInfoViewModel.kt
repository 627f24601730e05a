/*
 * Turns one messaging limit domain model into a single screen state, and emits a close effect on
 * request. initViewModel stores the limit and builds the whole state in one step. Helper methods
 * branch on the limit type: a message limit gets a remaining message count and a used/limit
 * breakdown, and a storage limit gets a remaining percent and no breakdown. The title and
 * description come from extension functions on the model. No state is set until initViewModel
 * runs.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel

import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.getDescription
import com.dortevik.mobile.ui.messaging.v2.messaginglimits.getLimitName
import com.dortevik.mobile.viewmodelutils.BaseViewModel

class MessagingLimitIInfoViewModel : BaseViewModel<MessagingLimitInfoViewState>() {
    private var limit: MessagingLimitDomainModel? = null
    fun initViewModel(limit: MessagingLimitDomainModel) {
        this.limit = limit
        setViewState(
            MessagingLimitInfoViewState(
                limitTitle = limit.getLimitName(),
                remainingValue = getRemainingValueState(limit),
                limitProgress = getLimitProgressState(limit),
                limitValuesExplanation = getValuesExplanationState(limit),
                limitDescription = limit.getDescription()
            )
        )
    }

    /**
     * This when has no else branch, so it must cover every limit type; any new type needs a branch
     * here.
     */
    private fun getRemainingValueState(limit: MessagingLimitDomainModel): RemainingValueState {
        return when (limit.type) {
            MessagingLimitType.MESSAGES -> RemainingValueState.SmsCountValue(limit.remainValue)
            MessagingLimitType.STORAGE -> RemainingValueState.StoragePercentValue(limit.remainPercent)
        }
    }

    private fun getLimitProgressState(limit: MessagingLimitDomainModel) =
        LimitProgressState(
            usagePercent = limit.usagePercent,
            priority = limit.priority
        )

    /**
     * Storage yields NotAvailable, so only message limits show used, limit and percent values.
     */
    private fun getValuesExplanationState(limit: MessagingLimitDomainModel): LimitValuesExplanationState {
        return when (limit.type) {
            MessagingLimitType.MESSAGES -> LimitValuesExplanationState.MessagesUsageValues(
                limit.used,
                limit.limit, limit.usagePercent
            )
            MessagingLimitType.STORAGE -> LimitValuesExplanationState.NotAvailable
        }
    }

    /**
     * Sends a one-shot effect rather than changing the view state, so the current state stays as
     * it was.
     */
    fun closeClicked() {
        setViewEffect(MessagingLimitInfoViewEffect.CloseScreenViewEffect)
    }
}
