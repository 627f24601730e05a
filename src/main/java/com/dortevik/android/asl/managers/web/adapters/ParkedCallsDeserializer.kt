/*
 * Turns a web API response into the list of parked-call slots for Gson. It reads the top-level
 * "data" member. When that member is an object, the entries of its "slots" object go to
 * getParkedSlots, which builds one ParkedSlot per entry. Any other shape yields an empty list.
 */
package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dortevik.android.asl.models.webapi.ParkedSlot
import java.lang.reflect.Type

class ParkedCallsDeserializer : JsonDeserializer<List<ParkedSlot>> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<ParkedSlot> {
        // A null element or a missing "data" member returns an empty list here. A root that is not
        // an object makes asJsonObject throw instead.
        val data = json?.asJsonObject?.get("data") ?: return emptyList()

        return when {
            data.isJsonObject -> {
                json.asJsonObject
                    .getAsJsonObject("data")
                    ?.getAsJsonObject("slots")
                    ?.run { getParkedSlots(entrySet()) }
                    ?: emptyList()
            }

            data.isJsonArray -> {
                // Array elements are parsed, but the array form yields no slots
                data
                    .asJsonArray
                    .map { element ->
                        getParkedSlots(element.asJsonObject.entrySet())
                    }

                emptyList()
            }

            else -> {
                emptyList()
            }
        }
    }

    private fun getParkedSlots(entries: MutableSet<MutableMap.MutableEntry<String, JsonElement>>): List<ParkedSlot> {
        return entries.mapNotNull {
            // Keys that are not integers, such as "abc", are skipped, while "3" becomes slot 3. An
            // absent field becomes null, but an entry value that is not an object makes
            // asJsonObject throw.
            val key = it.key.toIntOrNull() ?: return@mapNotNull null
            ParkedSlot(
                slotNumber = key,
                attended = it.value.asJsonObject.getAsJsonPrimitive("attended")?.asBoolean,
                callId = it.value.asJsonObject.getAsJsonPrimitive("call_id")?.asString,
                cidName = it.value.asJsonObject.getAsJsonPrimitive("cid_name")?.asString,
                cidNumber = it.value.asJsonObject.getAsJsonPrimitive("cid_number")?.asString,
                slotCallId = it.value.asJsonObject.getAsJsonPrimitive("slot_call_id")?.asString,
                parkedNumber = it.value.asJsonObject.getAsJsonPrimitive("parked_number")?.asString
            )
        }
    }
}
