package com.dortevik.mobile.ui.settings

import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

data class PrefVO(
  var summary: String = "",
  var enabled: Boolean = true,
  var visible: Boolean = true,
  var clickable: Boolean = true,
  // False for rows that show a value the user cannot change
  var editable: Boolean = true,
  var title: ResourceTextVO? = null,
  var isDotShown: Boolean = false,
  // This flag determines if preference should be preceded by a view "space"
  val isWithSpaceAbove: Boolean = false,
  // Image url shown by avatar preferences
  var avatar: String? = null,
  var checked: Boolean = false,
  // True for rows shown with an on/off switch
  val toggle: Boolean = false,
  var presenceStatus: PresenceStatus = PresenceStatus.EMPTY
) {
  /**
   * Declared in the body, so equals, hashCode, toString and copy ignore it; a copy starts at 0.
   */
  var badgeCount = 0
}
