/*
 * Holds the call park screen's parked-call list and whether a refresh is running.
 */
package com.dortevik.mobile.ui.keypad.callpark.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class CallParkViewState(val parkingList: List<CallParkVO>, val isRefreshing : Boolean) : ViewState
