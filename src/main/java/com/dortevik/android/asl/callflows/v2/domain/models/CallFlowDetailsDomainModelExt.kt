/*
 * Maps each call flow detail variant to its call handling type, under a fixed class name for Java
 * callers.
 */
@file:JvmName("CallFlowDetailsDomainModelKt")

package com.dortevik.android.asl.callflows.v2.domain.models

fun CallFlowDetailsDomainModel.getCallHandlingType(): CallHandlingType {
    // Used as an expression with no else branch, so every variant must have a branch here.
    return when (this) {
        is CallFlowDetailsDomainModel.RingDevicesInSpecificOrder -> CallHandlingType.RING_IN_SPECIFIC_ORDER
        is CallFlowDetailsDomainModel.RingDevicesSimultaneously ->  CallHandlingType.RING_SIMULTANEOUSLY
    }
}
