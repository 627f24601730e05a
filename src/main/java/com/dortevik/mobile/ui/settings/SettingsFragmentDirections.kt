/*
 * Builds the navigation action from the settings screen to the change-transport destination. The
 * action bundles the list-selection data as its single argument. Callers get it through the
 * companion factory, because the class itself cannot be created.
 */
package com.dortevik.mobile.ui.settings

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.mobile.R
import java.io.Serializable

class SettingsFragmentDirections private constructor() {
  private data class ActionToChangeTransport(
    val listForSelectionData: ListForSelectionData
  ) : NavDirections {
    override val actionId: Int = R.id.action_to_change_transport

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Each time the bundle is read, the argument's class is checked: Parcelable is tried
        // first, then Serializable. If it is neither, an exception is thrown.
        if (Parcelable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
          result.putParcelable("list_for_selection_data",
              this.listForSelectionData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ListForSelectionData::class.java)) {
          result.putSerializable("list_for_selection_data",
              this.listForSelectionData as Serializable)
        } else {
          throw UnsupportedOperationException(ListForSelectionData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * Wraps the selection data in a private NavDirections that carries the action id and the
     * bundle.
     */
    fun actionToChangeTransport(listForSelectionData: ListForSelectionData): NavDirections =
        ActionToChangeTransport(listForSelectionData)
  }
}
