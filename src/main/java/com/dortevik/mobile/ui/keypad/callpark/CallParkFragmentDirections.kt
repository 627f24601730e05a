/*
 * Builds the navigation action from the call park list to the details screen, carrying one
 * CallParkVO under the "detail" key. The private constructor and the private action class mean
 * callers can only go through the companion factory and get back a plain NavDirections. A new
 * Bundle is built each time arguments is read.
 */
package com.dortevik.mobile.ui.keypad.callpark

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.keypad.callpark.viewmodel.CallParkVO
import java.io.Serializable

class CallParkFragmentDirections private constructor() {
  private data class ActionToCallParkDetailsFragment(
    val detail: CallParkVO
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_callParkDetailsFragment

    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // Checks the declared class, not the instance. Parcelable is tried before Serializable, so
        // a type that implements both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(CallParkVO::class.java)) {
          result.putParcelable("detail", this.detail as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CallParkVO::class.java)) {
          result.putSerializable("detail", this.detail as Serializable)
        } else {
          // Thrown when arguments is read, so the failure only shows up when navigating.
          throw UnsupportedOperationException(CallParkVO::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionToCallParkDetailsFragment(detail: CallParkVO): NavDirections =
        ActionToCallParkDetailsFragment(detail)
  }
}
