/*
 * Maps each key of the response's "data.users" object to a parsed user record. Any value that is
 * not an object maps its key to null, so every key is kept.
 */
package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dortevik.android.asl.models.BooleanInt
import com.dortevik.android.asl.models.webapi.KazooUserWebModel
import java.lang.reflect.Type

class UsersDeserializer : JsonDeserializer<Map<String, KazooUserWebModel.Data?>> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(BooleanInt::class.java, BooleanIntTypeAdapter())
        .create()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Map<String, KazooUserWebModel.Data?> {
        val usersObject: JsonObject = json
            ?.asJsonObject
            ?.getAsJsonObject("data")
            ?.getAsJsonObject("users")
            ?: return emptyMap()

        return usersObject.entrySet().associate { (key, value) ->
            if (value.isJsonObject) {
                // The value is turned back into text and parsed with the private Gson, not the
                // caller's context, so only the BooleanInt adapter registered above applies.
                key to gson.fromJson(value.toString(), KazooUserWebModel.Data::class.java)
            } else {
                key to null
            }
        }
    }
}
