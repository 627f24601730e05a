/*
 * Pairs call log data with a loading flag that defaults to false.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.mobile.v2.recent.view.calllog.data.CallsData

data class CallDataVO(val callData: CallsData, val isLoading: Boolean = false)
