/*
 * Immutable detail-screen state whose call stays null until initModel sets it.
 */
package com.dortevik.mobile.ui.keypad.callpark.detail.viewmodel

import com.dortevik.mobile.ui.keypad.callpark.viewmodel.CallParkVO
import com.dortevik.mobile.viewmodelutils.ViewState

data class CallParkDetailViewState(val call: CallParkVO?) : ViewState
