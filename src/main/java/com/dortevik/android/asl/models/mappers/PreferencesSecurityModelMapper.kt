/*
 * Derives call-recording availability and the fax-to-email setting from a security preferences
 * payload plus an account-level recording flag.
 */
package com.dortevik.android.asl.models.mappers

import com.dortevik.android.asl.models.CallRecordingAvailability
import com.dortevik.android.asl.models.PreferencesCallRecordingModel
import com.dortevik.android.asl.models.webapi.PreferencesSecurityModel

class PreferencesSecurityModelMapper(
    private val model: PreferencesSecurityModel,
    private val isCallRecordingEnabledForAccount: Boolean,
) {

    fun mapToCallRecordingStatus(): CallRecordingAvailability {
        val allFlagsOf = model.data?.callRecording
        // On only when all four inbound/outbound offnet/onnet flags are true; any null level
        // counts as false, so three true plus one null gives false.
        val isCallRecordingOn = allFlagsOf?.inbound?.offnet?.enabled ?: false &&
            allFlagsOf?.inbound?.onnet?.enabled ?: false && allFlagsOf?.outbound?.offnet?.enabled ?: false &&
            allFlagsOf?.outbound?.onnet?.enabled ?: false

        val model = PreferencesCallRecordingModel(isCallRecordingOn)
        return when {
            // The account flag wins: when it is false, the result is NOT_AVAILABLE regardless of
            // the payload flags.
            !isCallRecordingEnabledForAccount -> CallRecordingAvailability.NOT_AVAILABLE
            model.isEnabled -> CallRecordingAvailability.PERSISTENT
            else -> CallRecordingAvailability.ON_DEMAND
        }
    }

    fun isFaxesToEmailEnabled() = model.data?.faxToEmailEnabled ?: false
}
