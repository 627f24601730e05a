/*
 * Sealed set of limit descriptions: message or storage usage, each with a normal case and a fully
 * used case.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel

sealed class LimitDescription {
    object MessageUsage : LimitDescription()
    class MessageFullUsed(val extraSmsCoast: Float) : LimitDescription()
    class StorageUsage(val usagePercent: Int) : LimitDescription()
    object StorageFullUsed : LimitDescription()
}
