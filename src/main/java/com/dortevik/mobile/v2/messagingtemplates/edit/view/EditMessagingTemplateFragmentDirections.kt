/*
 * Exposes the edit screen's navigation action by delegating to the graph-wide action, so both
 * yield identical NavDirections.
 */
package com.dortevik.mobile.v2.messagingtemplates.edit.view

import androidx.navigation.NavDirections
import com.dortevik.mobile.NavMessagingTemplatesDirections

class EditMessagingTemplateFragmentDirections private constructor() {
  companion object {
    fun actionToSelectMessagingTemplate(isSelecting: Boolean = false): NavDirections {
      return NavMessagingTemplatesDirections.actionToSelectMessagingTemplate(isSelecting)
    }
  }
}
