/*
 * Routes audio below API 31 by toggling the speakerphone flag and Bluetooth SCO through
 * BluetoothHelper. Bluetooth output calls startBluetooth and turns the speaker off. Speaker output
 * turns it on and stops SCO. Every other output turns the speaker off and stops SCO. release hands
 * cleanup to the helper.
 */
package com.dortevik.android.asl.managers.audio

import android.content.Context
import android.media.AudioManager
import com.dortevik.android.asl.managers.audio.IMediaManager.MediaOutput
import com.dortevik.android.asl.utils.ASLog

internal class AudioDeviceControllerBelow31Api(private val context: Context) : AudioDeviceController {

    companion object {
        private const val LOG_TAG = "AudioDeviceControllerBelow31Api: "
    }

    /**
     * There is one helper per controller, and it is released in release.
     */
    private var internalBluetoothHelper = BluetoothHelper(context)

    private fun getAudioManager(): AudioManager {
        return context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun setMediaOutput(output: MediaOutput) {
        when (output) {
            MediaOutput.OUTPUT_BLUETOOTH_HEADSET -> {
                ASLog.d(LOG_TAG + "BLUETOOTH_HEADSET before set mode (bluetooth sco): " + getAudioManager().isBluetoothScoOn)
                internalBluetoothHelper.startBluetooth()
                // Checked first so that a speaker already off is left alone; it is cleared only
                // after Bluetooth is started.
                if (getAudioManager().isSpeakerphoneOn) {
                    getAudioManager().setSpeakerphoneOn(false)
                }
            }
            MediaOutput.OUTPUT_SPEAKER -> {
                ASLog.d(LOG_TAG + "SPEAKER (bluetooth sco): " + getAudioManager().isBluetoothScoOn)
                // The speaker is enabled before SCO is stopped, and the logs before and after
                // record the SCO state change.
                getAudioManager().setSpeakerphoneOn(true)
                internalBluetoothHelper.stopBluetoothSco()
                ASLog.d(LOG_TAG + "SPEAKER (bluetooth sco): " + getAudioManager().isBluetoothScoOn)
                ASLog.d(LOG_TAG + "SPEAKER (speaker): " + getAudioManager().isSpeakerphoneOn)
            }
            // Earpiece, wired headset and none share one path, which selects no specific device
            // and only turns the speaker and SCO off.
            MediaOutput.OUTPUT_PHONE,
            MediaOutput.OUTPUT_WIRE_HEADSET,
            MediaOutput.OUTPUT_NONE ->
            {
                ASLog.d(LOG_TAG + "PHONE (bluetooth sco): " + getAudioManager().isBluetoothScoOn)
                getAudioManager().setSpeakerphoneOn(false)
                internalBluetoothHelper.stopBluetoothSco()

                ASLog.d(LOG_TAG + "PHONE (bluetooth sco): " + getAudioManager().isBluetoothScoOn)
                ASLog.d(LOG_TAG + "PHONE (speaker): " + getAudioManager().isSpeakerphoneOn)
            }
        }
    }

    override fun release() {
        internalBluetoothHelper.release()
    }
}
