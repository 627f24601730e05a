/*
 * Holds the one required navigation argument, a non-null string stored under the key "box_id", and
 * converts it to and from a Bundle or a SavedStateHandle. Both factory methods check the key first
 * and then its value, throwing IllegalArgumentException when either is missing, so every instance
 * built through them carries a real boxId.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.list

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class GreetingsListFragmentArgs(
    val boxId: String
) : NavArgs {

    fun toBundle() = Bundle().apply {
        putString("box_id", boxId)
    }

    fun toSavedStateHandle() = SavedStateHandle().apply {
        set("box_id", boxId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GreetingsListFragmentArgs {
            // The bundle's class loader is set to this class's loader before any value is read
            // from it.
            bundle.classLoader = GreetingsListFragmentArgs::class.java.classLoader
            return if (bundle.containsKey("box_id")) {
                val boxId = bundle.getString("box_id")
                    ?: throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value.")
                GreetingsListFragmentArgs(boxId)
            } else {
                throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): GreetingsListFragmentArgs {
            // An absent key and a key mapped to null each raise a separate
            // IllegalArgumentException.
            return if (savedStateHandle.contains("box_id")) {
                val boxId: String? = savedStateHandle["box_id"]
                if (boxId == null) {
                    throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value")
                }
                GreetingsListFragmentArgs(boxId)
            } else {
                throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
