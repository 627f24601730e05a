/*
 * Immutable call-flow settings in two ringing variants that share one CallFlowData. Each setter
 * builds a new object of the same variant by copying the data with one field replaced. The
 * receiver stays unchanged, so callers must keep the returned value, and calls can be chained.
 */
package com.dortevik.android.asl.callflows.v2.domain.models

sealed class CallFlowDetailsDomainModel(val data: CallFlowData) {

    class RingDevicesSimultaneously(data: CallFlowData) : CallFlowDetailsDomainModel(data)

    class RingDevicesInSpecificOrder(data: CallFlowData, val deviceOrderRulesList: List<DeviceOrderRule>) : CallFlowDetailsDomainModel(data)

    /**
     * The class is sealed, so this when needs no else branch. Adding a variant stops compilation
     * here and in every other setter until that variant is handled. The ordered variant carries
     * its deviceOrderRulesList over unchanged.
     */
    fun set(forwardType: ForwardType): CallFlowDetailsDomainModel =
        when (this) {
            is RingDevicesInSpecificOrder -> RingDevicesInSpecificOrder(data.copy(forwardType = forwardType), deviceOrderRulesList)
            is RingDevicesSimultaneously -> RingDevicesSimultaneously(data.copy(forwardType = forwardType))
        }

    fun setRingTime(time: Int): CallFlowDetailsDomainModel =
        when (this) {
            is RingDevicesInSpecificOrder -> RingDevicesInSpecificOrder(data.copy(ringsTimeout = time), deviceOrderRulesList)
            is RingDevicesSimultaneously -> RingDevicesSimultaneously(data.copy(ringsTimeout = time))
        }

    /**
     * Passing null clears the send-text module, the same state as the CallFlowData default.
     */
    fun setSendText(sendText: SendTextModule?): CallFlowDetailsDomainModel =
        when (this) {
            is RingDevicesInSpecificOrder -> RingDevicesInSpecificOrder(data.copy(sendText = sendText), deviceOrderRulesList)
            is RingDevicesSimultaneously -> RingDevicesSimultaneously(data.copy(sendText = sendText))
        }

    fun setCallScreening(callScreening: CallScreening): CallFlowDetailsDomainModel =
        when (this) {
            is RingDevicesInSpecificOrder -> RingDevicesInSpecificOrder(data.copy(callScreening = callScreening), deviceOrderRulesList)
            is RingDevicesSimultaneously -> RingDevicesSimultaneously(data.copy(callScreening = callScreening))
        }

}
