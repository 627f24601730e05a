/*
 * Holds one required string argument for a navigation destination and converts it to and from a
 * Bundle or a SavedStateHandle under the key "camaign_id". Both writers use the same key the
 * readers look up, so a value written by toBundle is read back by fromBundle. Both readers throw
 * IllegalArgumentException on a missing key or a null value, so every instance they return holds a
 * non-null camaignId.
 */
package com.dortevik.mobile.ui.messaging.v2.bulkmessage

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class BulkMessageFragmentArgs(
    val camaignId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("camaign_id", this.camaignId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["camaign_id"] = this.camaignId
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BulkMessageFragmentArgs {
            // The bundle's class loader is set before any read, so its contents are unpacked with
            // this class's loader.
            bundle.classLoader = BulkMessageFragmentArgs::class.java.classLoader
            val __camaignId : String?
            if (bundle.containsKey("camaign_id")) {
                __camaignId = bundle.getString("camaign_id")
                if (__camaignId == null) {
                    throw IllegalArgumentException("Argument \"camaign_id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"camaign_id\" is missing and does not have an android:defaultValue")
            }
            return BulkMessageFragmentArgs(__camaignId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                BulkMessageFragmentArgs {
            // The handle path follows the same two checks as fromBundle, with its own message
            // wording.
            val __camaignId : String?
            if (savedStateHandle.contains("camaign_id")) {
                __camaignId = savedStateHandle["camaign_id"]
                if (__camaignId == null) {
                    throw IllegalArgumentException("Argument \"camaign_id\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"camaign_id\" is missing and does not have an android:defaultValue")
            }
            return BulkMessageFragmentArgs(__camaignId)
        }
    }
}
