/*
 * Declares what the incoming call screen observes, which is its view state, and the call actions
 * it can trigger on its view model.
 */
package com.dortevik.mobile.v2.call.callincoming.viewmodel

import com.dortevik.mobile.v2.call.callincoming.IncomingCallRouter
import com.dortevik.mobile.v2.call.callincoming.IncomingCallViewState
import kotlinx.coroutines.flow.Flow

interface IncomingCallViewModel {
	val viewState: Flow<IncomingCallViewState>
	fun onStartScreen()
	fun setRouter(router: IncomingCallRouter)
	fun acceptCall()
	fun acceptAndEndCurrentCall()
	fun declineCall()
}
