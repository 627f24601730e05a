/*
 * Empty marker interface with no members, serving as a common notification event type.
 */
package com.dortevik.android.asl.base.notifications

interface NotificationEvent
