/*
 * Looks up CallData by call id, returning null when there is none.
 */
package com.dortevik.mobile.v2.call.callstate

interface CallDataProvider {

    fun getCallData(callId: String): CallViewState.CallData?

}
