/*
 * Carries the one required boolean navigation argument, isOfflineMode, and converts it to and from
 * a Bundle or a SavedStateHandle under the same key. Both readers throw IllegalArgumentException
 * when the key is absent, because no default is defined.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.forwardnumber

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class CallForwardExternalNumberFragmentArgs(
  public val isOfflineMode: Boolean
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isOfflineMode", this.isOfflineMode)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("isOfflineMode", this.isOfflineMode)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): CallForwardExternalNumberFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(CallForwardExternalNumberFragmentArgs::class.java.classLoader)
      val __isOfflineMode : Boolean
      if (bundle.containsKey("isOfflineMode")) {
        __isOfflineMode = bundle.getBoolean("isOfflineMode")
      } else {
        throw IllegalArgumentException("Required argument \"isOfflineMode\" is missing and does not have an android:defaultValue")
      }
      return CallForwardExternalNumberFragmentArgs(__isOfflineMode)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        CallForwardExternalNumberFragmentArgs {
      val __isOfflineMode : Boolean?
      if (savedStateHandle.contains("isOfflineMode")) {
        __isOfflineMode = savedStateHandle["isOfflineMode"]
        // A SavedStateHandle holds untyped values, so a stored null can reach this check and is
        // rejected.
        if (__isOfflineMode == null) {
          throw IllegalArgumentException("Argument \"isOfflineMode\" of type boolean does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"isOfflineMode\" is missing and does not have an android:defaultValue")
      }
      return CallForwardExternalNumberFragmentArgs(__isOfflineMode)
    }
  }
}
