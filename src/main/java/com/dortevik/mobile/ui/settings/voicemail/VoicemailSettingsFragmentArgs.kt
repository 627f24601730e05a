/*
 * Holds the two required string arguments of the voicemail settings screen, the box id and box
 * name. It writes them to, and reads them from, a Bundle or a SavedStateHandle under the keys
 * "box_id" and "box_name". Both readers reject a missing key and a key mapped to null with
 * IllegalArgumentException, so a value written by the matching writer reads back as an equal
 * instance.
 */
package com.dortevik.mobile.ui.settings.voicemail

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class VoicemailSettingsFragmentArgs(
    val boxId: String,
    val boxName: String
) : NavArgs {
    /**
     * Key names here must match the ones fromBundle and fromSavedStateHandle look up.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("box_id", this.boxId)
        result.putString("box_name", this.boxName)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("box_id", this.boxId)
        result.set("box_name", this.boxName)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VoicemailSettingsFragmentArgs {
            // Set before any value is read, so unparcelling uses this app's class loader.
            bundle.classLoader = VoicemailSettingsFragmentArgs::class.java.classLoader
            // A missing key and a key stored with a null value both throw, with different
            // messages; a Bundle holding box_id mapped to null gives the "marked as non-null"
            // error.
            val __boxId : String?
            if (bundle.containsKey("box_id")) {
                __boxId = bundle.getString("box_id")
                if (__boxId == null) {
                    throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
            }
            // box_id is checked first, so when both keys are missing the error names box_id.
            val __boxName : String?
            if (bundle.containsKey("box_name")) {
                __boxName = bundle.getString("box_name")
                if (__boxName == null) {
                    throw IllegalArgumentException("Argument \"box_name\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"box_name\" is missing and does not have an android:defaultValue")
            }
            return VoicemailSettingsFragmentArgs(__boxId, __boxName)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VoicemailSettingsFragmentArgs {
            val __boxId : String?
            if (savedStateHandle.contains("box_id")) {
                __boxId = savedStateHandle["box_id"]
                if (__boxId == null) {
                    throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
            }
            val __boxName : String?
            if (savedStateHandle.contains("box_name")) {
                __boxName = savedStateHandle["box_name"]
                if (__boxName == null) {
                    throw IllegalArgumentException("Argument \"box_name\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"box_name\" is missing and does not have an android:defaultValue")
            }
            // Both locals are known non-null at this point, so they smart-cast to String for the
            // constructor.
            return VoicemailSettingsFragmentArgs(__boxId, __boxName)
        }
    }
}
