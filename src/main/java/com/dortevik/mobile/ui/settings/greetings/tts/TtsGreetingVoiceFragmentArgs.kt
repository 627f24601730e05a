/*
 * Carries the one required navigation argument, the box id, between a Bundle or a SavedStateHandle
 * and a typed value, with both using the key "box_id". toBundle and toSavedStateHandle write it.
 * fromBundle and fromSavedStateHandle read it back and throw IllegalArgumentException when the key
 * is missing or holds null, so every built instance has a non-null boxId.
 */
package com.dortevik.mobile.ui.settings.greetings.tts

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TtsGreetingVoiceFragmentArgs(
  val boxId: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("box_id", this.boxId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("box_id", this.boxId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TtsGreetingVoiceFragmentArgs {
      // The bundle's class loader is set to this class's loader before any value is read from it.
      bundle.classLoader = TtsGreetingVoiceFragmentArgs::class.java.classLoader
      val __boxId : String?
      if (bundle.containsKey("box_id")) {
        __boxId = bundle.getString("box_id")
        // getString also yields null when the key holds a non-String value, so that case ends here
        // too.
        if (__boxId == null) {
          throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
      }
      return TtsGreetingVoiceFragmentArgs(__boxId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TtsGreetingVoiceFragmentArgs {
      val __boxId : String?
      if (savedStateHandle.contains("box_id")) {
        __boxId = savedStateHandle["box_id"]
        if (__boxId == null) {
          throw IllegalArgumentException("Argument \"box_id\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"box_id\" is missing and does not have an android:defaultValue")
      }
      return TtsGreetingVoiceFragmentArgs(__boxId)
    }
  }
}
