/*
 * Keeps the audio output for media in step with the headsets attached to the device, and drives
 * the AudioManager mode and audio focus for the active stream. A device callback, registered in
 * init, reacts to devices being added or removed. Its handlers pass through setMediaOutput, which
 * adjusts the requested output to what is actually attached, publishes it on activeMediaOutputFlow
 * and hands it to the controller chosen for the API level. setAudioStream moves between no stream
 * and the player stream, and focus callbacks can restart or stop that stream.
 */
package com.dortevik.android.asl.managers.audio

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.dortevik.android.asl.managers.AbsManager
import com.dortevik.android.asl.managers.audio.IMediaManager.MediaOutput
import com.dortevik.android.asl.managers.audio.IMediaManager.MediaStream
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class OomaMediaManager(context: Context, audioModeChangedHelper: AudioModeChangedHelper) : AbsManager(context),
    IAudioFocusListener, IMediaManager {
    /**
     * The last stream given to setAudioStream. unsetPlayerStream resets it to STREAM_NONE, and
     * onGainedAudioFocus reads it to decide whether to restart playback.
     */
    private var currentAudioStream = MediaStream.STREAM_NONE
    private val _activeMediaOutputFlow: MutableStateFlow<MediaOutput> =
        MutableStateFlow(MediaOutput.OUTPUT_NONE)
    override val activeMediaOutputFlow: StateFlow<MediaOutput> = _activeMediaOutputFlow.asStateFlow()
    private val _audioFocusIsGainedFlow: MutableStateFlow<Boolean> =
        MutableStateFlow(false)
    override val audioFocusIsGainedFlow: StateFlow<Boolean> = _audioFocusIsGainedFlow.asStateFlow()
    private val audioFocusHelper = AudioFocusHelper()
    private var audioModeChangedHelper: AudioModeChangedHelper = audioModeChangedHelper


    /**
     * Bluetooth is handled before the wired headset here. If both arrive in one batch, the wired
     * handler runs last, so the output ends on OUTPUT_WIRE_HEADSET.
     */
    private val audioDeviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
            super.onAudioDevicesAdded(addedDevices)
            if (addedDevices.hasBluetoothDevice()) {
                bluetoothHeadsetConnected()
            }
            if (addedDevices.hasWiredHeadset()) {
                wiredHeadsetConnected()
            }

            addedDevices.forEach {
                ASLog.d(LOG_TAG + "onAudioDevicesAdded devices, id" + it.id + " , type - " + it.type +
                        " , product name - " + it.productName)
            }
        }

        // Each handler below changes the output only when the removed kind of device was the
        // active output. Otherwise removal just logs.
        override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
            super.onAudioDevicesRemoved(removedDevices)
            if (removedDevices.hasBluetoothDevice()) {
                bluetoothHeadsetDisconnected()
            }

            if (removedDevices.hasWiredHeadset()) {
                wiredHeadsetDisconnected()
            }

            removedDevices.forEach {
                ASLog.d(LOG_TAG + "onAudioDevicesRemoved devices, id" + it.id + " , type - " + it.type +
                        " , product name - " + it.productName)
            }
        }

    }

    /**
     * The controller is chosen once, at construction, by whether the SDK level is at least 31 (S).
     */
    private val audioDeviceController: AudioDeviceController =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) AudioDeviceControllerAtLeastApi31(context) else
            AudioDeviceControllerBelow31Api(
                context
            )

    /**
     * The system service is looked up again on every access, not cached.
     */
    private val audioManager: AudioManager
        get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * A wired headset takes priority: while one is attached, a newly added Bluetooth device leaves
     * the output unchanged.
     */
    private fun bluetoothHeadsetConnected() {
        val isWiredHeadsetOn = isWiredHeadsetOn()
        ASLog.d(LOG_TAG + " bluetoothHeadsetConnected, isWiredHeadsetOn - " + isWiredHeadsetOn)
        if (isWiredHeadsetOn) return
        if (activeMediaOutputFlow.value != MediaOutput.OUTPUT_BLUETOOTH_HEADSET) {
            setMediaOutput(MediaOutput.OUTPUT_BLUETOOTH_HEADSET)
        }
    }

    /**
     * The fallback comes from getDefaultMediaOutput, so another Bluetooth device that is still
     * attached can be picked again.
     */
    private fun bluetoothHeadsetDisconnected() {
        val mediaOutput = activeMediaOutputFlow.value
        ASLog.d(LOG_TAG + " bluetoothHeadsetDisconnected, current media output - " + mediaOutput)
        if (mediaOutput == MediaOutput.OUTPUT_BLUETOOTH_HEADSET) {
            val defaultMediaOutput = getDefaultMediaOutput()
            setMediaOutput(defaultMediaOutput)
        }
    }

    private fun wiredHeadsetConnected() {
        val mediaOutput = activeMediaOutputFlow.value
        ASLog.d(LOG_TAG + " wiredHeadsetConnected, current media output - " + mediaOutput)
        if (mediaOutput != MediaOutput.OUTPUT_WIRE_HEADSET) {
            setMediaOutput(MediaOutput.OUTPUT_WIRE_HEADSET)
        }
    }

    /**
     * OUTPUT_PHONE is included too, so the default is re-evaluated in that case. For example, with
     * a Bluetooth headset still attached, the output moves from phone to Bluetooth.
     */
    private fun wiredHeadsetDisconnected() {
        val mediaOutput = activeMediaOutputFlow.value
        ASLog.d(LOG_TAG + " wiredHeadsetDisconnected, current media output - " + mediaOutput)
        if (mediaOutput == MediaOutput.OUTPUT_WIRE_HEADSET || mediaOutput == MediaOutput.OUTPUT_PHONE) {
            setMediaOutput(getDefaultMediaOutput())
        }
    }

    private fun isWiredHeadsetOn(): Boolean {
        val audioDevices: Array<AudioDeviceInfo> = audioOutputDevices
        val result = audioDevices.hasWiredHeadset()
        ASLog.d(LOG_TAG + " isWiredHeadsetOn = " + result)
        return result
    }

    private val audioOutputDevices: Array<AudioDeviceInfo>
        get() = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)

    /**
     * This object is registered as a listener before focus is requested, so later focus changes
     * reach it. The output is applied only if the request succeeds; on failure
     * activeMediaOutputFlow keeps its previous value.
     */
    private fun startStream(output: MediaOutput) {
        ASLog.d(LOG_TAG + "startStream (output): " + output)
        audioFocusHelper.addListener(this)
        val audioFocusIsGained = audioFocusHelper.requestFocus(context)
        ASLog.d(
            LOG_TAG + "startStream (output): " + output + " , audioFocusIsGained - " +
                    audioFocusIsGainedFlow
        )
        _audioFocusIsGainedFlow.update { audioFocusIsGained }
        if (audioFocusIsGained) {
            setMediaOutput(output)
        }
    }

    /**
     * startStream runs inside this update lambda and writes the same flow. If it stores true, the
     * outer compare-and-set fails and the lambda retries with isGained true, which skips a second
     * restart and still yields true.
     */
    override fun onGainedAudioFocus(canDuck: Boolean) {
        ASLog.d(LOG_TAG + "gained audio focus, canDuck - " + canDuck)
        _audioFocusIsGainedFlow.update { isGained ->
            if (!isGained && currentAudioStream == MediaStream.STREAM_PLAYER) {
                startStream(activeMediaOutputFlow.value)
            }
            true
        }
    }

    /**
     * The flow is set to false first, so the unsetPlayerStream reached through setAudioStream does
     * not call abandonFocus. It still removes the listener and switches to MODE_NORMAL, unless the
     * stream and output were already unchanged.
     */
    override fun onLostAudioFocus(canDuck: Boolean) {
        ASLog.d(LOG_TAG + "lost audio focus canDuck = " + canDuck)
        _audioFocusIsGainedFlow.update { false }
        setAudioStream(MediaStream.STREAM_NONE, activeMediaOutputFlow.value)
    }

    override val isBluetoothHeadsetConnected: Boolean
        get() {
            val audioDevices: Array<AudioDeviceInfo> = audioOutputDevices
            return audioDevices.hasBluetoothDevice()
        }

    /**
     * The early return needs both the stream and the output to be unchanged. Asking for
     * STREAM_PLAYER again with a different output re-runs the player branch, which sets the mode
     * and requests focus again.
     */
    override fun setAudioStream(stream: MediaStream, output: MediaOutput) {
        ASLog.d(
            LOG_TAG + "mCurrentAudioStream = " + currentAudioStream + ", " +
                    "new stream = " + stream + " , output - " + output
        )
        if (currentAudioStream == stream && output == activeMediaOutputFlow.value) return
        currentAudioStream = stream
        when (stream) {
            MediaStream.STREAM_NONE -> {
                unsetPlayerStream()
                // The flag on audioModeChangedHelper is set before the mode change in both
                // branches: false when stopping, true for the player.
                audioModeChangedHelper.needToRestoreModeInCommunicationMode = false
                setAudioManagerMode(AudioManager.MODE_NORMAL)
            }
            MediaStream.STREAM_PLAYER -> {
                ASLog.d(LOG_TAG + "Start audio stream: " + "STREAM_PLAYER")
                audioModeChangedHelper.needToRestoreModeInCommunicationMode = true
                setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION)
                startStream(output)
            }
            else -> {}
        }

        ASLog.d(LOG_TAG + "setAudioStream: Set new audio stream: " + stream)
    }

    private fun unsetPlayerStream() {
        ASLog.d(LOG_TAG + " unsetPlayerStream")
        if (audioFocusIsGainedFlow.value) {
            audioFocusHelper.abandonFocus(context)
        }
        audioDeviceController.setMediaOutput(MediaOutput.OUTPUT_NONE)
        audioFocusHelper.removeListener(this)
        currentAudioStream = MediaStream.STREAM_NONE
    }

    /**
     * The priority order is wired headset, then Bluetooth, then phone, each read from the
     * AudioManager's current output devices.
     */
    override fun getDefaultMediaOutput(): MediaOutput =
        if (isWiredHeadsetOn()) {
            MediaOutput.OUTPUT_WIRE_HEADSET
        } else if (isBluetoothHeadsetConnected) {
            MediaOutput.OUTPUT_BLUETOOTH_HEADSET
        } else {
            MediaOutput.OUTPUT_PHONE
        }

    /**
     * The requested output is corrected against what is attached. OUTPUT_NONE becomes the default.
     * OUTPUT_PHONE becomes OUTPUT_WIRE_HEADSET while a wired headset is attached.
     * OUTPUT_BLUETOOTH_HEADSET with no Bluetooth device becomes OUTPUT_PHONE, even if a wired
     * headset is present. The flow is updated before the controller is called.
     */
    override fun setMediaOutput(output: MediaOutput) {
        var result = output
        if (output == MediaOutput.OUTPUT_NONE) {
            result = getDefaultMediaOutput()
        } else if ((output == MediaOutput.OUTPUT_PHONE) && isWiredHeadsetOn()) {
            result = MediaOutput.OUTPUT_WIRE_HEADSET
        } else if ((output == MediaOutput.OUTPUT_BLUETOOTH_HEADSET) && !isBluetoothHeadsetConnected) {
            result = MediaOutput.OUTPUT_PHONE
        }
        ASLog.d(LOG_TAG + "Set media output (type): " + output + " , result output - " + result)
        _activeMediaOutputFlow.update { result }
        audioDeviceController.setMediaOutput(result)
    }

    /**
     * Nothing is written when the mode already matches. Any exception from the setter is logged
     * and swallowed, so callers carry on whether or not the mode changed.
     */
    private fun setAudioManagerMode(mode: Int) {
        if (audioManager.mode == mode) {
            ASLog.w(LOG_TAG + "AudioManager already in " + mode + ", skipping...")
            return
        }
        ASLog.d(LOG_TAG + "AudioManager set mode to " + mode)
        try {
            audioManager.mode = mode
        } catch (e: SecurityException) {
            ASLog.e(LOG_TAG + "Permission denied to change audio mode $e")
        } catch (e: Exception) {
            ASLog.e(LOG_TAG + "Unexpected error while changing audio mode $e")
        }

    }

    /**
     * unsetPlayerStream runs first, while the focus flow still shows held focus and the listener
     * is still registered. That way focus is abandoned before the listeners are cleared. Always
     * returns true.
     */
    public override fun release(): Boolean {
        ASLog.d(LOG_TAG + "release. Set audio stream to NONE")
        unsetPlayerStream()
        audioFocusHelper.clearAllListeners()
        audioModeChangedHelper.release()
        audioDeviceController.release()
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
        super.release()
        return true
    }

    companion object {
        private const val LOG_TAG = "OomaMediaManager: "
    }

    /**
     * This block sits below the property declarations. Kotlin runs initializers in order, so
     * audioDeviceCallback is already built when it is registered here.
     */
    init {
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null)
    }
}
