/*
 * Screen state for bulk threads: a refresh flag and campaign items.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkthreads.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class BulkThreadsViewState(
    val isRefresh: Boolean,
    val campaignData: List<BulkItemDataVO>
) : ViewState
