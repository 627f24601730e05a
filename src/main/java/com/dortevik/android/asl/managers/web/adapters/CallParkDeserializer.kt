/*
 * Parses a call-park response by taking the data.slots object and mapping each slot key to a
 * parsed slot through toMap, using a Gson that knows BooleanInt. Null input or a missing data
 * object gives null, and a missing slots object gives an empty map.
 */
package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dortevik.android.asl.callpark.data.api.model.CallParkResponse
import com.dortevik.android.asl.models.BooleanInt
import java.lang.reflect.Type

class CallParkDeserializer : JsonDeserializer<CallParkResponse> {
    private val gson = GsonBuilder().registerTypeAdapter(BooleanInt::class.java, BooleanIntTypeAdapter()).create()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CallParkResponse? {
        val rootObject = json?.asJsonObject?.getAsJsonObject("data") ?: return null

        val slotsMap = rootObject.getAsJsonObject("slots")?.toMap(gson).orEmpty()

        return CallParkResponse(slotsMap)
    }
}
