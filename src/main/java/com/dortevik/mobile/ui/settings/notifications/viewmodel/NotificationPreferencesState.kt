package com.dortevik.mobile.ui.settings.notifications.viewmodel

import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel

/**
 * State of Notifications Preferences settings view.
 */
sealed class NotificationPreferencesState {

  /**
   * Initial state. There is no data.
   */
  object Initial : NotificationPreferencesState()

  /**
   * Success state.
   *
   * @param boxes List of messaging boxes.
   * @param categoriesInfo Box categories settings info.
   */
  data class Success(
    val boxes: List<MessagingBoxDomainModel>,
    val categoriesInfo: BoxCategoriesInfo
  ) : NotificationPreferencesState()

  /**
   * Error state.
   */
  object Error : NotificationPreferencesState()
}
