/*
 * Holds the arguments for the greetings screen: a required box id and a reset flag that defaults
 * to false. The writers (toBundle, toSavedStateHandle) and the readers (fromBundle,
 * fromSavedStateHandle) use the same keys, "box_id" and "reset_greetings". Because of that, a
 * round trip through either container gives back an equal value. Both readers throw
 * IllegalArgumentException when box_id is absent or null.
 */
package com.dortevik.mobile.ui.settings.greetings

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class VmGreetingsFragmentArgs(
    val boxId: String,
    val resetGreetings: Boolean = false
) : NavArgs {
    /**
     * Writes the flag even when it holds the default false, so a reader always finds both keys.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("box_id", this.boxId)
        result.putBoolean("reset_greetings", this.resetGreetings)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["box_id"] = this.boxId
        result["reset_greetings"] = this.resetGreetings
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VmGreetingsFragmentArgs {
            bundle.classLoader = VmGreetingsFragmentArgs::class.java.classLoader
            val boxId: String
            val resetGreetings: Boolean
            // box_id has no default, so a bundle holding only reset_greetings ends in the
            // exception below.
            if (bundle.containsKey("box_id")) {
                boxId = bundle.getString("box_id")
                    ?: throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value.")
                if (bundle.containsKey("reset_greetings")) {
                    // getBoolean returns a primitive, so a key that is present but not a boolean
                    // reads as false here instead of failing as the SavedStateHandle path does.
                    resetGreetings = bundle.getBoolean("reset_greetings")
                } else {
                    resetGreetings = false
                }

                return VmGreetingsFragmentArgs(boxId, resetGreetings)
            } else {
                throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VmGreetingsFragmentArgs {
            val boxId: String
            val resetGreetings: Boolean
            if (savedStateHandle.contains("box_id")) {
                boxId = savedStateHandle.get<String>("box_id")
                    ?: throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value")
                if (savedStateHandle.contains("reset_greetings")) {
                    // A present key holding null throws, while an absent key falls back to false.
                    resetGreetings = savedStateHandle.get<Boolean>("reset_greetings")
                        ?: throw IllegalArgumentException("Argument \"reset_greetings\" of type boolean does not support null values")
                } else {
                    resetGreetings = false
                }

                return VmGreetingsFragmentArgs(boxId, resetGreetings)
            } else {
                throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
