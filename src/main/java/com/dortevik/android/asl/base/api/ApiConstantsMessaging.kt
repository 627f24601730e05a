/*
 * Names for the messaging resource and its unread-count and local-number query keys.
 */
package com.dortevik.android.asl.base.api

const val MESSAGING = "messaging"
const val UNREAD_COUNT_ONLY = "unreadCountOnly"
const val LOCAL_NUMBER = "localNumber"
