/*
 * Builds and reads sound URIs whose display title travels in a title query parameter, and turns a
 * sound URI into a readable name.
 */
package com.dortevik.mobile.utilities

import android.content.ContentResolver
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R

fun Uri.titleFromQuery() = getQueryParameter("title").orEmpty()

/**
 * Null gives None; the system default URI gives the title of the actually chosen ringtone when
 * useDefaultWord is true, otherwise the word Default; any other URI gives its title parameter,
 * empty when absent.
 */
fun Uri?.soundTitle(context: Context, type: Int, useDefaultWord: Boolean = true) = when {
    this == null -> context.getString(R.string.None)
    this == RingtoneManager.getDefaultUri(type) && useDefaultWord -> {
        // Falls back to None when the real default cannot be read, has no ringtone or has no
        // title.
        getActualDefaultRingtoneUriSafely(context, type)?.let { RingtoneManager.getRingtone(context, it)?.getTitle(context) }
            ?: context.getString(R.string.None)
    }

    this == RingtoneManager.getDefaultUri(type) -> context.getString(R.string.Default)
    else -> titleFromQuery()
}

fun Uri.isSystemDefaultRingtone() = this == RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)

fun getSystemDefaultRingtone(type: Int): Uri = RingtoneManager.getDefaultUri(type)

/**
 * Builds an android.resource URI from the package and raw id, carrying the title so titleFromQuery
 * can read it back.
 */
fun uriFromRawSound(context: Context, rawId: Int, title: String): Uri = Uri.Builder()
    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
    .authority(context.packageName)
    .path(rawId.toString())
    .appendQueryParameter("title", title)
    .build()

/**
 * Reading the actual default may throw SecurityException; this logs it and maps it to null.
 */
fun getActualDefaultRingtoneUriSafely(context: Context, type: Int): Uri? =
    try {
        RingtoneManager.getActualDefaultRingtoneUri(context, type)
    } catch (e: SecurityException) {
        ASLog.e("An error at RingtoneManager.getActualDefaultRingtoneUri", e)
        null
    }
