/*
 * Converts each entry of a JSON object into a CallParkResponse.Slot keyed by its original key,
 * parsing with the given Gson. An empty object yields an empty map.
 */
@file:JvmName("CallParkDeserializerKt")

package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dortevik.android.asl.callpark.data.api.model.CallParkResponse

internal fun JsonObject.toMap(gson: Gson) = keySet().asSequence().associateWith { key ->
    gson.fromJson(get(key).toString(), CallParkResponse.Slot::class.java)
}
