/*
 * Reads a call-queue recipient status response whose data comes in two shapes: an object with the
 * full status, or a bare primitive holding only the availability state. deserialize picks the
 * parser from the shape of data. It returns null when there is no data key, or when data is
 * neither an object nor a primitive, such as an array or JSON null.
 */
package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dortevik.android.asl.callqueue.data.models.CallQueueRecipientStatusModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.models.BooleanInt
import org.json.JSONException
import java.lang.reflect.Type

class CallQueueRecipientStatusDeserializer : JsonDeserializer<CallQueueRecipientDomainStatus> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(BooleanInt::class.java, BooleanIntTypeAdapter())
        .create()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CallQueueRecipientDomainStatus? {
        val jsonObject = json?.asJsonObject ?: return null
        if (!jsonObject.has("data")) return null

        return when {
            jsonObject["data"].isJsonObject -> parseD1PosModel(jsonObject)
            jsonObject["data"].isJsonPrimitive -> parseD2PosModel(jsonObject)
            else -> null
        }
    }

    private fun parseD1PosModel(jsonObject: JsonObject): CallQueueRecipientDomainStatus? {
        return try {
            // The whole response, data wrapper included, is parsed into the model before being
            // mapped to the domain type.
            gson.fromJson(jsonObject.toString(), CallQueueRecipientStatusModel::class.java)
                .toDomainModel()
        } catch (e: JSONException) {
            // error parsing unknown format model
            null
        }
    }

    private fun parseD2PosModel(jsonObject: JsonObject): CallQueueRecipientDomainStatus? {
        // The primitive is read as a string, so a numeric value is accepted too.
        val data = jsonObject["data"].asString
        val callQueueAvailabilityState = CallQueueRecipientStatusModel.getAvailabilityState(data)

        // Every field except the availability state is filled with zero or null, since this shape
        // carries nothing else.
        return CallQueueRecipientDomainStatus(
            0, 0, 0L, callQueueAvailabilityState, null, 0L, 0L, 0L, 0L
        )
    }

}
