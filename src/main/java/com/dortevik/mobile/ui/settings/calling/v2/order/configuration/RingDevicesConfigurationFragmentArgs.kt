/*
 * Carries the single required isSimultaneously flag for the ring-devices configuration screen. It
 * converts the flag to and from a Bundle or a SavedStateHandle under the same key. Both readers
 * throw IllegalArgumentException when the key is absent, and there is no default, so callers must
 * always supply it.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.configuration

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RingDevicesConfigurationFragmentArgs(
    val isSimultaneously: Boolean
) : NavArgs {
    /**
     * Writes the same key that fromBundle reads, so a round trip keeps the flag.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isSimultaneously", this.isSimultaneously)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("isSimultaneously", this.isSimultaneously)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RingDevicesConfigurationFragmentArgs {
            // Sets this class's loader on the bundle before any read, so any unparcelling of its
            // contents uses it.
            bundle.setClassLoader(RingDevicesConfigurationFragmentArgs::class.java.classLoader)
            val __isSimultaneously : Boolean
            if (bundle.containsKey("isSimultaneously")) {
                __isSimultaneously = bundle.getBoolean("isSimultaneously")
            } else {
                throw IllegalArgumentException("Required argument \"isSimultaneously\" is missing and does not have an android:defaultValue")
            }
            return RingDevicesConfigurationFragmentArgs(__isSimultaneously)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                RingDevicesConfigurationFragmentArgs {
            // Declared nullable because a SavedStateHandle can hold an explicit null under a
            // present key. That case is rejected separately from a missing key, with its own
            // message.
            val __isSimultaneously : Boolean?
            if (savedStateHandle.contains("isSimultaneously")) {
                __isSimultaneously = savedStateHandle["isSimultaneously"]
                if (__isSimultaneously == null) {
                    throw IllegalArgumentException("Argument \"isSimultaneously\" of type boolean does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"isSimultaneously\" is missing and does not have an android:defaultValue")
            }
            return RingDevicesConfigurationFragmentArgs(__isSimultaneously)
        }
    }
}
