/*
 * Screen state pairing a refresh flag with the campaign rows to show.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledthreads.view

import com.dortevik.mobile.viewmodelutils.ViewState

data class ScheduleMessagingViewState(
    val isRefresh: Boolean,
    val campaignData: List<CampaignItemDataVO>
) : ViewState
