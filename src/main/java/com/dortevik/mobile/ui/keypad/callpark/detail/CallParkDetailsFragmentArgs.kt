/*
 * Converts the one required "detail" argument between its typed form and a Bundle or
 * SavedStateHandle, with all four methods using that key. Writing checks at runtime whether
 * CallParkVO is Parcelable, then Serializable, and stores it in that form; if it is neither, an
 * UnsupportedOperationException is thrown. Reading requires the key to be present with a non-null
 * value, and otherwise throws IllegalArgumentException. A round trip through toBundle and
 * fromBundle, or toSavedStateHandle and fromSavedStateHandle, gives back an equal instance.
 */
package com.dortevik.mobile.ui.keypad.callpark.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dortevik.mobile.ui.keypad.callpark.viewmodel.CallParkVO
import java.io.Serializable

data class CallParkDetailsFragmentArgs(
    val detail: CallParkVO
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the declared class, not the value, so every call takes the same branch;
        // a class that implements both interfaces is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(CallParkVO::class.java)) {
            result.putParcelable("detail", this.detail as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CallParkVO::class.java)) {
            result.putSerializable("detail", this.detail as Serializable)
        } else {
            throw UnsupportedOperationException(CallParkVO::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(CallParkVO::class.java)) {
            result.set("detail", this.detail as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CallParkVO::class.java)) {
            result.set("detail", this.detail as Serializable)
        } else {
            throw UnsupportedOperationException(CallParkVO::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CallParkDetailsFragmentArgs {
            // Uses this class's loader so that app classes stored in the bundle can be
            // unmarshalled.
            bundle.classLoader = CallParkDetailsFragmentArgs::class.java.classLoader
            val __detail : CallParkVO?
            if (bundle.containsKey("detail")) {
                if (Parcelable::class.java.isAssignableFrom(CallParkVO::class.java) ||
                        Serializable::class.java.isAssignableFrom(CallParkVO::class.java)) {
                    // A single cast covers both the Parcelable and the Serializable storage forms.
                    __detail = bundle.get("detail") as CallParkVO?
                } else {
                    throw UnsupportedOperationException(CallParkVO::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected, just as a missing key is.
                if (__detail == null) {
                    throw IllegalArgumentException("Argument \"detail\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"detail\" is missing and does not have an android:defaultValue")
            }
            return CallParkDetailsFragmentArgs(__detail)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                CallParkDetailsFragmentArgs {
            val __detail : CallParkVO?
            if (savedStateHandle.contains("detail")) {
                if (Parcelable::class.java.isAssignableFrom(CallParkVO::class.java) ||
                        Serializable::class.java.isAssignableFrom(CallParkVO::class.java)) {
                    // Reads the value without any class-loader step, unlike fromBundle.
                    __detail = savedStateHandle.get<CallParkVO?>("detail")
                } else {
                    throw UnsupportedOperationException(CallParkVO::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Fails like fromBundle on a null value, so both restore paths enforce the
                // non-null rule.
                if (__detail == null) {
                    throw IllegalArgumentException("Argument \"detail\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"detail\" is missing and does not have an android:defaultValue")
            }
            return CallParkDetailsFragmentArgs(__detail)
        }
    }
}
