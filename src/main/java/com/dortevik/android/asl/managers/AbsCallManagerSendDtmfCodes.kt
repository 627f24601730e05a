/*
 * Sends each DTMF code to one call in array order through the SIP wrapper. It always returns true,
 * whatever each send does.
 */
package com.dortevik.android.asl.managers

private class AbsCallManagerSendDtmfCodes(
    private val codes: IntArray,
    private val manager: AbsCallManager,
    private val callId: String,
) : () -> Boolean {
    override fun invoke(): Boolean {
        for (code in codes) {
            manager.sipWrapper.sendDtmf(callId, code)
        }
        return true
    }
}
