/*
 * Plain data for one box: id, display name, number, unread count.
 */
package com.dortevik.mobile.ui.views.boxselection

class BoxItem(
    val id: String,
    val name: String?,
    val number: String,
    val unreadCount: Int
)
