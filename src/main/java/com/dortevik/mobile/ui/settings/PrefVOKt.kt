/*
 * Applies a map of display states to a fragment's existing preferences, matching them by key. Each
 * PrefVO sets the common fields first, then the extras its preference subtype supports; keys with
 * no matching preference are skipped.
 */
@file:JvmName("PrefVOKt")

package com.dortevik.mobile.ui.settings

import android.view.View
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference

private const val SPACE_KEY_PREFIX = "space_"

fun PreferenceFragmentCompat.renderPreferences(
  prefs: Map<String, PrefVO>,
  clickHandler: PreferencesClickHandler,
  titleMapper: ((ResourceTextVO) -> String)? = null
) {
  for ((prefKey, prefVO) in prefs) {
    findPreference<Preference>(prefKey)?.let { pref ->
      // common preference
      pref.summary = prefVO.summary
      pref.isEnabled = prefVO.enabled
      pref.isVisible = prefVO.visible
      if (prefVO.clickable) {
        // Returning true marks the click as handled, and the handler gets only the key.
        pref.onPreferenceClickListener = OnPreferenceClickListener {
          clickHandler.handlePreferenceClick(prefKey)
          true
        }
      }
      // "title" preference
      val title = prefVO.title
      // Without a mapper, a title in the state is ignored and the current title stays.
      if (title != null && titleMapper != null) {
        pref.title = titleMapper(title)
      }
      // "notification" preference
      if (pref is NotificationPreference) {
        pref.setNotificationDotVisibility(if (prefVO.isDotShown) View.VISIBLE else View.INVISIBLE)
      }
      // "avatar" preference
      if (pref is AvatarNotificationPreference) {
        pref.setNotificationDotVisibility(if (prefVO.isDotShown) View.VISIBLE else View.INVISIBLE)
        val avatar = prefVO.avatar
        // A null avatar keeps the current image, while the dot and the presence status still
        // update.
        if (avatar != null) {
          pref.setImageSrc(avatar)
        }
        pref.setPresenceStatus(prefVO.presenceStatus)
      }
      // "badge" preference
      if (pref is BadgePreference) {
        pref.setBadgeCount(prefVO.badgeCount)
      }
      if (pref is TwoStatePreference) {
        pref.isChecked = prefVO.checked
      }
    }
    // The spacer row keyed "space_" plus the key is updated even when the main preference is
    // missing, and it follows the same visibility.
    if (prefVO.isWithSpaceAbove) {
      findPreference<Preference>("$SPACE_KEY_PREFIX$prefKey")?.isVisible = prefVO.visible
    }
  }
}
