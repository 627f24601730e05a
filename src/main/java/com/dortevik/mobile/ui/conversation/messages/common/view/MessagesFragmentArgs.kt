/*
 * Holds the three navigation arguments for the messages screen and converts them to and from a
 * Bundle or a SavedStateHandle under the keys "remote_numbers", "notification_type" and
 * "request_message_focus". The to-methods write all three values. The from-methods read them back,
 * fill in the two optional values when their key is absent, and throw IllegalArgumentException
 * when the numbers array is absent or null. equals, hashCode and toString are overridden so the
 * array is compared, hashed and printed by content.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * remoteNumbers has no default. notificationType defaults to the four-character string "null", not
 * to a null reference, and requestMessageFocus defaults to false; both from-methods use the same
 * defaults.
 */
data class MessagesFragmentArgs(
    val remoteNumbers: Array<String>,
    val notificationType: String? = "null",
    val requestMessageFocus: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("notification_type", this.notificationType)
        result.putBoolean("request_message_focus", this.requestMessageFocus)
        result.putStringArray("remote_numbers", this.remoteNumbers)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("notification_type", this.notificationType)
        result.set("request_message_focus", this.requestMessageFocus)
        result.set("remote_numbers", this.remoteNumbers)
        return result
    }

    override fun toString(): String {

        return "MessagesFragmentArgs(remoteNumbers=${remoteNumbers.contentToString()}, notificationType=$notificationType, requestMessageFocus=$requestMessageFocus)"
    }
    /**
     * Starts from the array's content hash and folds in the other fields with the factor 31, so
     * two instances whose arrays are different objects with equal elements hash alike, as equals
     * requires.
     */
    override fun hashCode(): Int {

        var remoteNumbersResult = remoteNumbers.contentHashCode()
        remoteNumbersResult = 31 * remoteNumbersResult + (notificationType?.hashCode() ?: 0)
        remoteNumbersResult = 31 * remoteNumbersResult + (if (requestMessageFocus) 1 else 0)
        return remoteNumbersResult
    }

    /**
     * Compares remoteNumbers element by element, because a data class's generated equality would
     * compare the array by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessagesFragmentArgs) return false


        if (!remoteNumbers.contentEquals(other.remoteNumbers)) return false
        if (notificationType != other.notificationType) return false
        if (requestMessageFocus != other.requestMessageFocus) return false

        return true
    }

  companion object {
    @JvmStatic

    fun fromBundle(bundle: Bundle): MessagesFragmentArgs {
      // Sets the class loader before any read so values stored in the bundle can be unparcelled
      // with this app's classes.
      bundle.setClassLoader(MessagesFragmentArgs::class.java.classLoader)
      val __notificationType : String?
      __notificationType = if (bundle.containsKey("notification_type")) {
        bundle.getString("notification_type")
      } else {
        "null"
      }

      val __requestMessageFocus : Boolean
      __requestMessageFocus = if (bundle.containsKey("request_message_focus")) {
        bundle.getBoolean("request_message_focus")
      } else {
        false
      }

      // For example, a bundle holding only "notification_type" takes the else branch and throws,
      // because the numbers have no default.
      val __remoteNumbers : Array<String>?
      if (bundle.containsKey("remote_numbers")) {
        __remoteNumbers = bundle.getStringArray("remote_numbers")
        if (__remoteNumbers == null) {
          throw IllegalArgumentException("Argument \"remote_numbers\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"remote_numbers\" is missing and does not have an android:defaultValue")
      }

      return MessagesFragmentArgs(__remoteNumbers, __notificationType, __requestMessageFocus)
    }

  @JvmStatic
  fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MessagesFragmentArgs {

    val __notificationType : String?
    if (savedStateHandle.contains("notification_type")) {
      __notificationType = savedStateHandle["notification_type"]


    } else {
      __notificationType = "null"
    }

    // Declared nullable because the handle may store null under this key; that case is rejected
    // below, since the field cannot hold null.
    val __requestMessageFocus : Boolean?
    if (savedStateHandle.contains("request_message_focus")) {
      __requestMessageFocus = savedStateHandle["request_message_focus"]

      if (__requestMessageFocus == null) {
        throw IllegalArgumentException("Argument \"request_message_focus\" of type boolean does not support null values")
      }
    } else {
      __requestMessageFocus = false
    }

    val __remoteNumbers : Array<String>?
    if (savedStateHandle.contains("remote_numbers")) {
      __remoteNumbers = savedStateHandle["remote_numbers"]

      if (__remoteNumbers == null) {
        throw IllegalArgumentException("Argument \"remote_numbers\" is marked as non-null but was passed a null value")
      }
    } else {
      throw IllegalArgumentException("Required argument \"remote_numbers\" is missing and does not have an android:defaultValue")
    }
    return MessagesFragmentArgs(__remoteNumbers,__notificationType,__requestMessageFocus)
  }
}
}
