/*
 * Holds one messaging box's display title, formatted number and unread count.
 */
package com.dortevik.mobile.ui.messaging

import com.dortevik.mobile.R

const val privateRes = R.string.box_personal

data class MessagingBoxVO(
    var title: String,
    var number: String,
    var count: Int,
)
