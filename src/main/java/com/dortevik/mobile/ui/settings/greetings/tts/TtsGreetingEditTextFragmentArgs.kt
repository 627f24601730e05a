/*
 * Holds the edit screen's single required argument, box_id, and converts it to and from a Bundle
 * or a SavedStateHandle under that same key. Both readers throw IllegalArgumentException when the
 * key is absent or maps to null, so every instance built from them has a non-null boxId.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TtsGreetingEditTextFragmentArgs(
  val boxId: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("box_id", this.boxId)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("box_id", this.boxId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TtsGreetingEditTextFragmentArgs {
      // The bundle's class loader is set before any value is read from it.
      bundle.setClassLoader(TtsGreetingEditTextFragmentArgs::class.java.classLoader)
      val __boxId : String?
      if (bundle.containsKey("box_id")) {
        __boxId = bundle.getString("box_id")
        if (__boxId == null) {
          throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
      }
      return TtsGreetingEditTextFragmentArgs(__boxId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        TtsGreetingEditTextFragmentArgs {
      // Same checks and errors as fromBundle, applied to the handle's entries.
      val __boxId : String?
      if (savedStateHandle.contains("box_id")) {
        __boxId = savedStateHandle["box_id"]
        if (__boxId == null) {
          throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
      }
      return TtsGreetingEditTextFragmentArgs(__boxId)
    }
  }
}
