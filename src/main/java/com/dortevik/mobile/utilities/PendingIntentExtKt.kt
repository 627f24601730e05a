/*
 * Builds activity, broadcast and service PendingIntents from the caller's flags. On Android 12
 * (VERSION_CODES.S) and later, where the platform expects each PendingIntent to declare its
 * mutability, FLAG_IMMUTABLE is added. Below that, the flags pass through unchanged.
 */
@file:JvmName("PendingIntentExtKt")

package com.dortevik.mobile.utilities

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

fun Context.createPendingIntentForActivity(requestCode: Int, intent: Intent, flag: Int): PendingIntent {
    val pendingFlag: Int
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        pendingFlag = flag
    } else {
        // The OR keeps every flag the caller passed, so for example FLAG_UPDATE_CURRENT stays set
        // alongside FLAG_IMMUTABLE.
        pendingFlag = flag.or(PendingIntent.FLAG_IMMUTABLE)
    }
    return PendingIntent.getActivity(this, requestCode, intent, pendingFlag)
}

fun Context.createPendingIntentForBroadcast(requestCode: Int, intent: Intent, flag: Int): PendingIntent {
    val pendingFlag: Int
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        pendingFlag = flag
    } else {
        pendingFlag = flag.or(PendingIntent.FLAG_IMMUTABLE)
    }
    return PendingIntent.getBroadcast(this, requestCode, intent, pendingFlag)
}

fun Context.createPendingIntentForService(requestCode: Int, intent: Intent, flag: Int): PendingIntent {
    val pendingFlag: Int
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        pendingFlag = flag
    } else {
        pendingFlag = flag.or(PendingIntent.FLAG_IMMUTABLE)
    }
    return PendingIntent.getService(this, requestCode, intent, pendingFlag)
}
