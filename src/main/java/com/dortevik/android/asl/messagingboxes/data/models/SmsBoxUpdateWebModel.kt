/*
 * Wraps an SmsBoxUpdate under data; create builds one for a single device.
 */
package com.dortevik.android.asl.messagingboxes.data.models

data class SmsBoxUpdateWebModel(val data: SmsBoxUpdate) {
    companion object {
        /**
         * Builds the nested chain with a one-entry devices map, so only deviceId gets a
         * preference; create("d1", true, false) yields devices {d1: in_msg_alerts true,
         * out_msg_coworkers_alerts false}.
         */
        fun create(deviceId: String, smsAlerts: Boolean, coworkersAlerts: Boolean) =
                SmsBoxUpdateWebModel(
                        SmsBoxUpdate(
                                SmsBoxAlertPreferences(devices =
                                hashMapOf(deviceId to SmsBoxDevicePreference(smsAlerts, coworkersAlerts))
                                )
                        )
                )
    }
}
