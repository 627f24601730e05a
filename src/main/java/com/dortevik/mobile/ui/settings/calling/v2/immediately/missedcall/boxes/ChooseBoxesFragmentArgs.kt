/*
 * Holds one navigation argument, chosenBox, a nullable String, and copies it to or from a Bundle
 * or a SavedStateHandle under the key "chosenBox". Reading requires the key to be present even
 * though its value may be null; a missing key throws IllegalArgumentException. Output from
 * toBundle reads back through fromBundle, and output from toSavedStateHandle reads back through
 * fromSavedStateHandle.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.boxes

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ChooseBoxesFragmentArgs(
  val chosenBox: String?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("chosenBox", this.chosenBox)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("chosenBox", this.chosenBox)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChooseBoxesFragmentArgs {
      // The class loader is set before any read from the bundle.
      bundle.classLoader = ChooseBoxesFragmentArgs::class.java.classLoader
      val __chosenBox : String?
      if (bundle.containsKey("chosenBox")) {
        // A key present with a null value yields null: ChooseBoxesFragmentArgs(null).toBundle()
        // stores null, containsKey is true, and null is read back.
        __chosenBox = bundle.getString("chosenBox")
      } else {
        throw IllegalArgumentException("Required argument \"chosenBox\" is missing and does not have an android:defaultValue")
      }
      return ChooseBoxesFragmentArgs(__chosenBox)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ChooseBoxesFragmentArgs {
      val __chosenBox : String?
      if (savedStateHandle.contains("chosenBox")) {
        // As with the bundle, a stored null is accepted; only an absent key fails.
        __chosenBox = savedStateHandle["chosenBox"]
      } else {
        throw IllegalArgumentException("Required argument \"chosenBox\" is missing and does not have an android:defaultValue")
      }
      return ChooseBoxesFragmentArgs(__chosenBox)
    }
  }
}
