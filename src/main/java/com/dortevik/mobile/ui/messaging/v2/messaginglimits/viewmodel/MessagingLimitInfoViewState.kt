/*
 * Full screen state for one limit, built in one step by
 * MessagingLimitIInfoViewModel.initViewModel; every part is derived from the same domain model.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

class MessagingLimitInfoViewState(
    val limitTitle: LimitName,
    val remainingValue: RemainingValueState,
    val limitProgress: LimitProgressState,
    val limitValuesExplanation: LimitValuesExplanationState,
    val limitDescription: LimitDescription
) : ViewState
