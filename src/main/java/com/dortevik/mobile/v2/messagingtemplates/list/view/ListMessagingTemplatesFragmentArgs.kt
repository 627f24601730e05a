/*
 * Carries one navigation argument, the boolean "is_selecting", which defaults to false. It writes
 * the value to a Bundle or a SavedStateHandle under the same key, and the two companion factories
 * read it back. Both factories fall back to false when the key is absent.
 */
package com.dortevik.mobile.v2.messagingtemplates.list.view

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ListMessagingTemplatesFragmentArgs(
    val isSelecting: Boolean = false
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("is_selecting", this.isSelecting)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["is_selecting"] = this.isSelecting
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ListMessagingTemplatesFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = ListMessagingTemplatesFragmentArgs::class.java.classLoader
            val __isSelecting : Boolean
            if (bundle.containsKey("is_selecting")) {
                // The key is present here, so the stored boolean is read directly.
                __isSelecting = bundle.getBoolean("is_selecting")
            } else {
                __isSelecting = false
            }
            return ListMessagingTemplatesFragmentArgs(__isSelecting)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ListMessagingTemplatesFragmentArgs {
            val __isSelecting : Boolean?
            if (savedStateHandle.contains("is_selecting")) {
                // A present key holding null is rejected with IllegalArgumentException instead of
                // falling back to false.
                __isSelecting = savedStateHandle["is_selecting"]
                if (__isSelecting == null) {
                    throw IllegalArgumentException("Argument \"is_selecting\" of type boolean does not support null values")
                }
            } else {
                __isSelecting = false
            }
            return ListMessagingTemplatesFragmentArgs(__isSelecting)
        }
    }
}
