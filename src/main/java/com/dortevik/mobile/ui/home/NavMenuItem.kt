/*
 * One tab's menu update. A null field means the sender left that property unset.
 */
package com.dortevik.mobile.ui.home

data class NavMenuItem(
    val navScreenType: NavScreenType,
    val isVisible: Boolean? = null,
    val isBadgeVisible: Boolean? = null,
    val badgeNumber: Int? = null
)
