/*
 * Gson helpers that decode optional JSON strings. They return null for null input, and for
 * JsonSyntaxException they log the error and return null; any other exception propagates.
 */
package com.dortevik.android.asl.push.api

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "PushParsingExt: "

fun <T> Gson.parseModel(json: String?, modelClass: Class<T>): T? {
    return json?.let {
        try {
            fromJson(json, modelClass)
        } catch (e: JsonSyntaxException) {
            ASLog.e("$LOG_TAG parseModel: An error occurred while parsing model: $json", e)
            null
        }
    }
}

fun <T> Gson.parseList(json: String?): List<T>? {
    return json?.let {
        try {
            // T is erased inside the TypeToken, so elements keep Gson's default forms (strings
            // stay strings, numbers become doubles) instead of being built as T.
            fromJson<List<T>>(json, object : TypeToken<List<T>>() {}.type)
        } catch (e: JsonSyntaxException) {
            ASLog.e("$LOG_TAG parseList: An error occurred while parsing list: $json", e)
            null
        }
    }
}
