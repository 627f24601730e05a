/*
 * Builds the navigation action that opens the caller-ID change screen with one
 * OutgoingCallerIdData argument. The companion factory wraps the data in a private NavDirections
 * implementation. Its arguments getter packs the data into a new Bundle under
 * "outgoing_caller_id_data", choosing Parcelable or Serializable storage by a runtime class check.
 */
package com.dortevik.mobile.ui.settings.calling.v2.calling

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.calling.OutgoingCallerIdData
import java.io.Serializable

@SuppressLint("RestrictedApi")
public class CallingSettingsFragmentDirections private constructor() {
  private data class ActionToChangeCallerId(
    val outgoingCallerIdData: OutgoingCallerIdData
  ) : NavDirections {
    public override val actionId: Int = R.id.action_to_change_caller_id

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a class implementing both is stored as Parcelable. A
        // class implementing neither makes every read of arguments throw.
        if (Parcelable::class.java.isAssignableFrom(OutgoingCallerIdData::class.java)) {
          result.putParcelable("outgoing_caller_id_data", this.outgoingCallerIdData as
              Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(OutgoingCallerIdData::class.java)) {
          result.putSerializable("outgoing_caller_id_data", this.outgoingCallerIdData as
              Serializable)
        } else {
          throw UnsupportedOperationException(OutgoingCallerIdData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun actionToChangeCallerId(outgoingCallerIdData: OutgoingCallerIdData): NavDirections =
        ActionToChangeCallerId(outgoingCallerIdData)
  }
}
