/*
 * Singleton event with no data, so every reference is the same instance.
 */
package com.dortevik.android.asl.events

object MattermostUserStatusUpdatedEvent
