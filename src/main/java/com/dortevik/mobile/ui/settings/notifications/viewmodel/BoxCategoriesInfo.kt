package com.dortevik.mobile.ui.settings.notifications.viewmodel

/**
 * @param[sharedBoxesPresented] Whether categories for shared boxes should be presented
 *                              in Notification Settings screen or not.
 * @param[personalCategoryPresented] Whether the personal category
 *                                   should be presented in Notification Settings screen or not.
 */
data class BoxCategoriesInfo(
  val sharedBoxesPresented: Boolean,
  val personalCategoryPresented: Boolean
)
