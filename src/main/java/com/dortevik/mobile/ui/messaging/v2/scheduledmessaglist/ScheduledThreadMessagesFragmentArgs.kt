/*
 * Carries one required argument, the array of remote numbers under the key "remote_numbers", and
 * moves it to and from a Bundle or a SavedStateHandle. Both readers throw IllegalArgumentException
 * for a missing key or a null value, so a built instance always holds a non-null array.
 */
package com.dortevik.mobile.ui.messaging.v2.scheduledmessaglist

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * As a data class over an array, equals and hashCode compare the array by reference, not by its
 * contents.
 */
data class ScheduledThreadMessagesFragmentArgs(
  val remoteNumbers: Array<String>
) : NavArgs {
  /**
   * fromBundle reads the same key, so the two round-trip.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putStringArray("remote_numbers", this.remoteNumbers)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("remote_numbers", this.remoteNumbers)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ScheduledThreadMessagesFragmentArgs {
      // The class loader is set before reading, so the bundle's contents unpack with this class's
      // loader.
      bundle.classLoader =
          ScheduledThreadMessagesFragmentArgs::class.java.classLoader
      val __remoteNumbers : Array<String>?
      if (bundle.containsKey("remote_numbers")) {
        __remoteNumbers = bundle.getStringArray("remote_numbers")
        if (__remoteNumbers == null) {
          throw IllegalArgumentException("Argument \"remote_numbers\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A key that is present but null fails above with its own message, and an absent key fails
        // here.
        throw IllegalArgumentException("Required argument \"remote_numbers\" is missing and does not have an android:defaultValue")
      }
      return ScheduledThreadMessagesFragmentArgs(__remoteNumbers)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ScheduledThreadMessagesFragmentArgs {
      val __remoteNumbers : Array<String>?
      if (savedStateHandle.contains("remote_numbers")) {
        __remoteNumbers = savedStateHandle["remote_numbers"]
        if (__remoteNumbers == null) {
          throw IllegalArgumentException("Argument \"remote_numbers\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"remote_numbers\" is missing and does not have an android:defaultValue")
      }
      return ScheduledThreadMessagesFragmentArgs(__remoteNumbers)
    }
  }
}
