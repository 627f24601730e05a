/*
 * Carries the three navigation arguments for the thread messages screen and converts them to and
 * from a Bundle or a SavedStateHandle under the same three string keys. toBundle pairs with
 * fromBundle, and toSavedStateHandle pairs with fromSavedStateHandle. When reading, an absent
 * optional key gets the constructor default, and a missing or null remote_numbers throws
 * IllegalArgumentException.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class ThreadMessagesFragmentArgs(
    val remoteNumbers: Array<String>,
    val notificationType: String? = "null",
    val requestMessageFocus: Boolean = false
) : NavArgs {
    /**
     * All three keys are always written, even a null notificationType, so fromBundle reads back a
     * real null and not the "null" default.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putString("notification_type", this@ThreadMessagesFragmentArgs.notificationType)
        putBoolean("request_message_focus",
                this@ThreadMessagesFragmentArgs.requestMessageFocus)
        putStringArray("remote_numbers", this@ThreadMessagesFragmentArgs.remoteNumbers)
    }

    fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
        set("notification_type", this@ThreadMessagesFragmentArgs.notificationType)
        set("request_message_focus", this@ThreadMessagesFragmentArgs.requestMessageFocus)
        set("remote_numbers", this@ThreadMessagesFragmentArgs.remoteNumbers)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ThreadMessagesFragmentArgs {
            // Sets the loader the bundle uses to unparcel its values, before any key is read.
            bundle.classLoader = ThreadMessagesFragmentArgs::class.java.classLoader
            val __notificationType : String?
            if (bundle.containsKey("notification_type")) {
                __notificationType = bundle.getString("notification_type")
            } else {
                // An absent key yields the four-character string "null", the same as the
                // constructor default; a key present with a null value yields a real null instead.
                __notificationType = "null"
            }
            val __requestMessageFocus : Boolean
            if (bundle.containsKey("request_message_focus")) {
                // getBoolean returns false when the stored value is null or not a boolean, so this
                // path never throws for this key.
                __requestMessageFocus = bundle.getBoolean("request_message_focus")
            } else {
                __requestMessageFocus = false
            }
            // The required array is checked only after both optional values are settled, and the
            // object is built only on this branch.
            if (bundle.containsKey("remote_numbers")) {
                val __remoteNumbers : kotlin.Array<String>?
                __remoteNumbers = bundle.getStringArray("remote_numbers")
                // A key that is present but mapped to null is rejected like a missing key, because
                // the property is a non-null array.
                if (__remoteNumbers == null) {
                    throw IllegalArgumentException("Argument \"remote_numbers\" is marked as non-null but was passed a null value.")
                }
                return ThreadMessagesFragmentArgs(__remoteNumbers, __notificationType, __requestMessageFocus)
            } else {
                throw IllegalArgumentException("Required argument \"remote_numbers\" is missing and does not have an android:defaultValue")
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                ThreadMessagesFragmentArgs {
            // Mirrors fromBundle key by key, but values come back through an unchecked typed get
            // instead of typed Bundle getters.
            val __notificationType : String?
            if (savedStateHandle.contains("notification_type")) {
                __notificationType = savedStateHandle["notification_type"]
            } else {
                __notificationType = "null"
            }
            val __requestMessageFocus : Boolean?
            if (savedStateHandle.contains("request_message_focus")) {
                __requestMessageFocus = savedStateHandle["request_message_focus"]
                // Unlike fromBundle, a boolean key stored with a null value here throws instead of
                // falling back to false.
                if (__requestMessageFocus == null) {
                    throw IllegalArgumentException("Argument \"request_message_focus\" of type boolean does not support null values")
                }
            } else {
                __requestMessageFocus = false
            }
            if (savedStateHandle.contains("remote_numbers")) {
                val __remoteNumbers : kotlin.Array<String>?
                __remoteNumbers = savedStateHandle["remote_numbers"]
                // As in fromBundle, a present but null array is treated as an error rather than an
                // empty list.
                if (__remoteNumbers == null) {
                    throw IllegalArgumentException("Argument \"remote_numbers\" is marked as non-null but was passed a null value")
                }
                return ThreadMessagesFragmentArgs(__remoteNumbers, __notificationType,
                        __requestMessageFocus)
            } else {
                throw IllegalArgumentException("Required argument \"remote_numbers\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
