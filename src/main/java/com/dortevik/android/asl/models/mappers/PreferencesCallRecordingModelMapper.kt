/*
 * Maps a security-preferences web model to a call-recording model with one enabled flag.
 */
package com.dortevik.android.asl.models.mappers

import com.dortevik.android.asl.models.PreferencesCallRecordingModel
import com.dortevik.android.asl.models.webapi.PreferencesSecurityModel

class PreferencesCallRecordingModelMapper {

    fun map(item: PreferencesSecurityModel): PreferencesCallRecordingModel {
        // Any null link in this chain counts as false, so missing data or callRecording yields a
        // disabled model.
        with(item.data?.callRecording) {
            val inboundOff = this?.inbound?.offnet?.enabled ?: false
            val inboundOn = this?.inbound?.onnet?.enabled ?: false
            val outboundOff = this?.outbound?.offnet?.enabled ?: false
            val outboundOn = this?.outbound?.onnet?.enabled ?: false
            // All four must be true; for example three true and one false gives false.
            val recordingEnabled = inboundOff && inboundOn && outboundOff && outboundOn
            return PreferencesCallRecordingModel(recordingEnabled)
        }
    }
}
