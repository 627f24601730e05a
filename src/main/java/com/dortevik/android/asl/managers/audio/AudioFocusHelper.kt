/*
 * Manages one transient audio focus request for voice communication speech and relays the system's
 * focus changes to registered IAudioFocusListener objects. Callers add listeners and then call
 * requestFocus; the system reports later changes through onAudioFocusChange on this same object,
 * which calls each listener in insertion order and passes true for the duck cases. focusState
 * holds the last request result and is shared by requestFocus, abandonFocus and a permanent loss.
 * abandonFocus resets that state before releasing the request.
 */
package com.dortevik.android.asl.managers.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.OnAudioFocusChangeListener
import com.dortevik.android.asl.utils.ASLog
import java.util.LinkedList

class AudioFocusHelper : OnAudioFocusChangeListener {

    /**
     * Listeners are called in the order they were added, and addListener keeps each listener only
     * once.
     */
    private val listenersQueue = LinkedList<IAudioFocusListener>()

    /**
     * True only after requestFocus got AUDIOFOCUS_REQUEST_GRANTED, and until abandonFocus runs or
     * a permanent loss arrives; a FAILED or DELAYED result leaves it false.
     */
    private val isGranted: Boolean
        get() = focusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    /**
     * Built once with this object as its change listener, so requestFocus and abandonFocus both
     * pass the system the same request object.
     */
    private val audioFocusRequest: AudioFocusRequest = createAudioFocusRequest(this)

    /**
     * Holds the raw result code of requestAudioFocus, with AUDIOFOCUS_NONE meaning focus is not
     * held.
     */
    private var focusState = AudioManager.AUDIOFOCUS_NONE

    /**
     * Only two labels are used, so a failed or delayed result is also logged as "ABANDONED".
     */
    private val focusStateToString: String
        get() = if (isGranted) {
            "GRANTED"
        } else {
            "ABANDONED"
        }

    fun addListener(listener: IAudioFocusListener) {
        ASLog.d("$LOG_TAG add listener: ${listener.javaClass.simpleName}")
        if (!listenersQueue.contains(listener)) {
            listenersQueue.add(listener)
            ASLog.d("$LOG_TAG listener was added")
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    fun removeListener(listener: IAudioFocusListener) {
        ASLog.d("$LOG_TAG try remove listener: ${listener.javaClass.simpleName}")
        if (listenersQueue.contains(listener)) {
            listenersQueue.remove(listener)
            ASLog.d("$LOG_TAG listener was removed")
        }
    }

    fun clearAllListeners() {
        ASLog.d("$LOG_TAG clear all listeners")
        listenersQueue.clear()
    }

    fun requestFocus(context: Context): Boolean {
        ASLog.d("$LOG_TAG::requestFocus, current state is $focusStateToString")
        ASLog.d("$LOG_TAG::requestFocus, is already granted is $isGranted")
        // Repeated calls while granted return true without asking the system again. focusState
        // changes here, in abandonFocus, and when focus is lost permanently.
        if (isGranted) {
            ASLog.d("$LOG_TAG::requestFocus, focus already granted, return true")
            return true
        }
        val audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Delayed gain is accepted, so this can be AUDIOFOCUS_REQUEST_DELAYED and the method
        // returns false. The later grant reaches the listeners but does not set focusState.
        focusState = audioManager.requestAudioFocus(audioFocusRequest)
        ASLog.d("$LOG_TAG request focus result - $focusState")
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focusState
    }

    private fun createAudioFocusRequest(audioFocusChangeListener: OnAudioFocusChangeListener): AudioFocusRequest {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        // Transient gain asks other apps to pause only for a while; the speech usage and content
        // type describe this stream to the system.
        return AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(audioAttributes)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(audioFocusChangeListener)
            .build()
    }

    fun abandonFocus(context: Context): Boolean {
        ASLog.d("$LOG_TAG abandonAudioFocusRequest : USAGE_VOICE_COMMUNICATION & CONTENT_TYPE_SPEECH")
        // Cleared before the system call, so the next requestFocus always asks the system again
        // even if abandoning fails.
        focusState = AudioManager.AUDIOFOCUS_NONE
        val audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.abandonAudioFocusRequest(audioFocusRequest) ==
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Only a permanent loss clears focusState. After a transient loss, requestFocus still returns
     * true without asking the system. Codes not listed here reach no listener.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        ASLog.d("${LOG_TAG}Audio focus change: $focusChange")
        val iterator: Iterator<IAudioFocusListener> = listenersQueue.iterator()
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    focusState = AudioManager.AUDIOFOCUS_NONE
                }
                while (iterator.hasNext()) {
                    iterator.next().onLostAudioFocus(false)
                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                while (iterator.hasNext()) {
                    iterator.next().onLostAudioFocus(true)
                }
            }

            AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT -> {
                while (iterator.hasNext()) {
                    iterator.next().onGainedAudioFocus(false)
                }
            }

            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
                while (iterator.hasNext()) {
                    iterator.next().onGainedAudioFocus(true)
                }
            }
        }
    }

    companion object {
        private const val LOG_TAG = "AudioFocus : "
    }
}
