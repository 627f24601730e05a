/*
 * Builds the JSON body, under the data key, that describes a SIP device with default settings.
 * Callers normally use createKazooDefaultDeviceConfiguration, which creates the device from the
 * token proxy, copies in the codec list, and sets flags, type names, encryption defaults and SIP
 * registration values. Two of those steps depend on feature toggles.
 * updateDefaultEncryptionParameters can later replace the encryption block unless that block
 * already enforces security.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.appstate.featuretoggles.Feature

class KazooDeviceWithSip(tokenProxy: String?) {
    @Expose
    @SerializedName("data")
    var data: KazooDeviceSipData = KazooDeviceSipData(tokenProxy)

    /**
     * Sent through getName rather than as the enum name; for example, BROWSER_PHONE is sent as
     * browserphone.
     */
    enum class DeviceType {
        MOBILE,
        BROWSER_PHONE,
        COMMLAND_MOBILE
    }

    companion object {
        const val DEVICE_NAME_DEFAULT = "mobile"
        /**
         * Registration expiry for the SIP block: 5 * 60 gives 300 seconds.
         */
        private const val SIP_EXPIRE_TIME_SEC = 5 * 60
        const val DEVICE_CLIENT_TYPE_BIZAPP_MOBILE = "bizapp_mobile"

        @JvmStatic
        fun createKazooDefaultDeviceConfiguration(
            tokenProxy: String?,
            codecs: List<String>,
            deviceType: DeviceType = DeviceType.MOBILE,
            deviceName: String = DEVICE_NAME_DEFAULT
        ): KazooDeviceWithSip {
            val device = KazooDeviceWithSip(tokenProxy)
            device.data.enabled = true

            device.data.name = deviceName
            device.data.oomaEnableJitterBuffer = true
            device.data.opusFecSupported = true
            device.data.deviceType = getName(deviceType)
            device.data.clientType = getDeviceClientType()
            device.data.media.audio.codecs = codecs
            device.data.media.encryption.updateDefaultParameters()
            // The call-forward flags are set only when this toggle is on and callForward is
            // non-null; otherwise callForward stays as it was created.
            if (Feature.DEVICE_CUSTOM_CALL_FORWARD_FIELD.isEnabled) {
                device.data.callForward?.apply {
                    this.ignoreEarlyMedia = true
                    this.keepCallerId = true
                    this.requireKeypress = true
                    this.substitute = true
                }
            }

            device.data.sip.expireSeconds = SIP_EXPIRE_TIME_SEC
            device.data.sip.inviteFormat = "contact"
            device.data.sip.method = "password"
            return device
        }

        private fun getName(type: DeviceType): String {
            return when (type) {
                DeviceType.MOBILE -> "sip_device"
                DeviceType.BROWSER_PHONE -> "browserphone"
                DeviceType.COMMLAND_MOBILE -> "commland_mobile"
            }
        }

        /**
         * Returns null when the device-enablement toggle is off, so clientType then holds no
         * value.
         */
        private fun getDeviceClientType(): String? {
            return if (Feature.LOGIN_CHECK_DEVICE_ENABLEMENTS.isEnabled)
                DEVICE_CLIENT_TYPE_BIZAPP_MOBILE
            else
                null
        }
    }

    /**
     * Returns false and keeps the current encryption when it exists and enforces security;
     * otherwise it installs a new Encryption with default parameters and returns true.
     */
    fun updateDefaultEncryptionParameters(): Boolean {
        data.media.encryption?.takeIf {
            it.enforceSecurity
        }?.let {
            return false
        } ?: run {
            KazooDeviceSipData.Encryption().apply {
                updateDefaultParameters()
            }.let {
                data.media.encryption = it
                return true
            }
        }
    }
}
