/*
 * Carries the remote_numbers string array as navigation arguments, writing it to a Bundle or
 * SavedStateHandle and reading it back under the same key. Both readers treat the array as
 * required: an absent key and a stored null each raise IllegalArgumentException instead of
 * producing an instance.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.view

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * As a data class with an Array property, equals and hashCode compare remoteNumbers by reference,
 * not by contents.
 */
data class ThreadDetailsFragmentArgs(
    val remoteNumbers: Array<String>
) : NavArgs {
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putStringArray("remote_numbers", this.remoteNumbers)
        return bundle
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("remote_numbers", this.remoteNumbers)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ThreadDetailsFragmentArgs {
            // The bundle's class loader is set before any value is read from it.
            bundle.classLoader = ThreadDetailsFragmentArgs::class.java.classLoader
            val __remoteNumbers : Array<String>?
            if (bundle.containsKey("remote_numbers")) {
                __remoteNumbers = bundle.getStringArray("remote_numbers")
                if (__remoteNumbers == null) {
                    throw IllegalArgumentException("Argument \"remote_numbers\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"remote_numbers\" is missing and does not have an android:defaultValue")
            }
            return ThreadDetailsFragmentArgs(__remoteNumbers)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                ThreadDetailsFragmentArgs {
            val __remoteNumbers : Array<String>?
            if (savedStateHandle.contains("remote_numbers")) {
                // Unlike fromBundle, no class loader is set before reading from the handle.
                __remoteNumbers = savedStateHandle["remote_numbers"]
                if (__remoteNumbers == null) {
                    throw IllegalArgumentException("Argument \"remote_numbers\" is marked as non-null but was passed a null value")
                }
            } else {
                throw
                IllegalArgumentException("Required argument \"remote_numbers\" is missing and does not have an android:defaultValue")
            }
            return ThreadDetailsFragmentArgs(__remoteNumbers)
        }
    }
}
