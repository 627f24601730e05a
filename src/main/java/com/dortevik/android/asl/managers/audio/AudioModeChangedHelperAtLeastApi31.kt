/*
 * On API 31 and later, registers a mode-change listener as soon as it is constructed. While
 * needToRestoreModeInCommunicationMode is true, every reported mode change sets the mode back to
 * MODE_IN_COMMUNICATION. Call release to unregister the listener.
 */
package com.dortevik.android.asl.managers.audio

import android.content.Context
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import com.dortevik.android.asl.utils.ASLog

@RequiresApi(Build.VERSION_CODES.S)
class AudioModeChangedHelperAtLeastApi31(context: Context) : AudioModeChangedHelper {

    override var needToRestoreModeInCommunicationMode: Boolean = false

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val onModeChangedResetToPreviousListener = AudioManager.OnModeChangedListener { mode: Int ->
        ASLog.d("$TAG onModeChanged: $mode")
        if (needToRestoreModeInCommunicationMode) {
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        }
    }

    init {
        // Callbacks run on the main executor, so the flag is read on the main thread.
        audioManager.addOnModeChangedListener(context.mainExecutor, onModeChangedResetToPreviousListener)
    }

    override fun release() {
        audioManager.removeOnModeChangedListener(onModeChangedResetToPreviousListener)
    }
}
