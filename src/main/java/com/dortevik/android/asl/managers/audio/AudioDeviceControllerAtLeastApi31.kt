/*
 * Routes call audio on API 31 and up by choosing the AudioManager communication device whose type
 * matches the requested output. A listener registered at construction logs device changes on the
 * main executor. release clears the chosen device and unregisters that listener, so it must be
 * called to end both. Each call fetches the AudioManager from the context again.
 */
package com.dortevik.android.asl.managers.audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.dortevik.android.asl.managers.audio.IMediaManager.MediaOutput
import com.dortevik.android.asl.utils.ASLog

@RequiresApi(Build.VERSION_CODES.S)
internal class AudioDeviceControllerAtLeastApi31(
    private val context: Context
) : AudioDeviceController {

    companion object {
        private const val LOG_TAG = "AudioDeviceControllerAtLeastApi31: "
    }

    /**
     * Kept in a field so that the same instance can be removed in release.
     */
    private val communicationDeviceChangedListener = AudioManager.OnCommunicationDeviceChangedListener {
        //device may not be the device set with setCommunicationDevice() since it is no longer available
        if (it != null) {
            ASLog.d(LOG_TAG + "onCommunicationDeviceChanged devices, id" + it.id +
                    " , type - " + it.type + " , product name - " + it.productName)
        }
    }

    /**
     * Registration happens in the constructor, so each instance stays subscribed until release is
     * called.
     */
    init {
        getAudioManager()
            .addOnCommunicationDeviceChangedListener(
                context.mainExecutor,
                communicationDeviceChangedListener //it has strong referenced
            )
    }

    private fun getAudioManager(): AudioManager {
        return context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun release() {
        getAudioManager().clearCommunicationDevice()
        getAudioManager().removeOnCommunicationDeviceChangedListener(communicationDeviceChangedListener)
    }

    override fun setMediaOutput(output: MediaOutput) {
        ASLog.d(LOG_TAG + "setCommunicationDevice, try to set media output - $output")

        getAudioManager().communicationDevice?.run {
            ASLog.d(LOG_TAG + "current communication device, id" + this.id +
                    " , type - " + this.type + " , product name - " + this.productName)
        }

        // OUTPUT_NONE maps to null, so the current communication device is left unchanged.
        val deviceTypes = getDeviceType(output) ?: return

        val availableCommunicationDevices = getAudioManager().availableCommunicationDevices
        // The first available device whose type is in the set wins. If none matches, nothing is
        // set and nothing further is logged.
        for (deviceForCommunication in availableCommunicationDevices) {
            if (deviceTypes.contains(deviceForCommunication.type)) {
                // The result says whether the system accepted the device; a false result is only
                // logged.
                val setCommunicationDevice = getAudioManager().setCommunicationDevice(deviceForCommunication)
                ASLog.d(LOG_TAG + "setCommunicationDevice for media output - $output " +
                        ",device type - " + deviceForCommunication.type +
                        " , successfully - " + setCommunicationDevice)
                break
            }
        }
    }

    /**
     * Copies the shared type lists into new sets; on this API level the Bluetooth set includes the
     * BLE types.
     */
    private fun getDeviceType(output: MediaOutput): Set<Int>? {
        var deviceTypes: Set<Int>? = null
        when(output) {
            MediaOutput.OUTPUT_WIRE_HEADSET -> {
                deviceTypes = HashSet(AudioDeviceIds.wireHeadsetsIds)
            }
            MediaOutput.OUTPUT_SPEAKER -> {
                deviceTypes = HashSet(listOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)) //2
            }
            MediaOutput.OUTPUT_PHONE -> {
                deviceTypes = HashSet(listOf(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)) //1
            }
            MediaOutput.OUTPUT_BLUETOOTH_HEADSET -> {
                deviceTypes = HashSet(AudioDeviceIds.bluetoothHeadsetsIds)
            }
            MediaOutput.OUTPUT_NONE -> {} // do nothing
        }
        return deviceTypes
    }
}
