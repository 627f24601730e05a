package com.dortevik.android.asl.managers.audio

import android.content.Context
import android.os.Build

interface AudioModeChangedHelper {
    /**
     * Denotes if we need to reset audio mode to [AudioManager.MODE_IN_COMMUNICATION]
     */
    var needToRestoreModeInCommunicationMode: Boolean

    /**
     * Call this when the helper not needed anymore.
     */
    fun release()

    companion object Factory {
        /**
         * On API 31+ returns a helper that restores the communication mode when it gets changed;
         * on older versions the returned helper only keeps the flag.
         */
        fun create(context: Context): AudioModeChangedHelper {
            // OnModeChangedListener exists only from API 31 (S).
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AudioModeChangedHelperAtLeastApi31(context)
            } else {
                // Nothing watches mode changes here, so setting the flag has no effect and release
                // does nothing.
                object : AudioModeChangedHelper {
                    override var needToRestoreModeInCommunicationMode: Boolean = false

                    override fun release() {}
                }
            }
        }
    }
}
