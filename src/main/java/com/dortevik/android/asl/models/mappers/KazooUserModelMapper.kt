/*
 * Combines a user web model with account feature flags to decide call recording availability and
 * whether faxes are enabled.
 */
package com.dortevik.android.asl.models.mappers

import com.dortevik.android.asl.models.CallRecordingAvailability
import com.dortevik.android.asl.models.PreferencesCallRecordingModel
import com.dortevik.android.asl.models.webapi.AccountSettingsModel
import com.dortevik.android.asl.models.webapi.KazooUserWebModel

class KazooUserModelMapper(
    private val userWebModel: KazooUserWebModel,
    private val features: AccountSettingsModel.OomaMobileFeatures
) {

    fun mapToCallRecordingStatus(): CallRecordingAvailability {
        val callRecording = userWebModel.data?.callRecording
        // True only when all four legs, inbound and outbound, offnet and onnet, are enabled; any
        // null leg makes it false.
        val isRecordingEnabled =
            callRecording?.inbound?.offnet?.enabled == true
                    && callRecording.inbound?.onnet?.enabled == true
                    && callRecording.outbound?.offnet?.enabled == true
                    && callRecording.outbound?.onnet?.enabled == true

        val isChecked = PreferencesCallRecordingModel(isRecordingEnabled).isEnabled

        // The account flag is checked first, so account-disabled recording gives NOT_AVAILABLE
        // whatever the user settings are.
        return when {
            features.callRecordingEnabled.not() -> CallRecordingAvailability.NOT_AVAILABLE
            isChecked -> CallRecordingAvailability.PERSISTENT
            else -> CallRecordingAvailability.ON_DEMAND
        }
    }

    fun isFaxesEnabled(): Boolean {
        // The account setting wins when non-null; otherwise the user's fax-to-email flag is used,
        // and false if both are null.
        return features.faxEnabled ?: userWebModel.data?.faxToEmailEnabled ?: false
    }

}
