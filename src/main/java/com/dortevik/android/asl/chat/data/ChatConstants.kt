/*
 * Channel type codes and the cap on group channel members.
 */
package com.dortevik.android.asl.chat.data

const val CHAT_CHANNEL_TYPE_PRIVATE = "P"
const val CHAT_CHANNEL_TYPE_GROUP = "G"
const val CHAT_CHANNEL_TYPE_DIRECT = "D"
const val CHAT_CHANNEL_TYPE_GROUP_MAX_MEMBERS = 7
