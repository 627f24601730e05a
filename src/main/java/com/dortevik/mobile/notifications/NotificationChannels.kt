/*
 * Declares only a file-private log tag.
 */
package com.dortevik.mobile.notifications

private const val LOG_TAG = "NotificationsConstants:"
