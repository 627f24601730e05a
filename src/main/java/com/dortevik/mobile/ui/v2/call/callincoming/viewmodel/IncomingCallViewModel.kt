/*
 * Contract for the incoming-call screen. The screen observes viewState, passes a router, calls
 * onStartScreen once its view exists and forwards each button tap.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.viewmodel

import androidx.lifecycle.LiveData

import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallRouter
import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallViewState

interface IncomingCallViewModel {

    fun setRouter(router: IncomingCallRouter)

    fun acceptCall()

    fun declineCall()

    fun onStartScreen()

    val viewState: LiveData<IncomingCallViewState>

    fun acceptAndEndCurrentCall()
}
