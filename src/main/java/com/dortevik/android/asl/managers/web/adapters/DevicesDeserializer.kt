/*
 * Parses a devices response into a DevicesWebModel that maps each device key to its SIP data. A
 * missing data or devices object yields an empty model rather than null. Entries whose value is
 * not an object are skipped. An entry Gson cannot parse is logged and dropped, so the remaining
 * devices still load.
 */
package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.dortevik.android.asl.devices.webapi.DevicesWebModel
import com.dortevik.android.asl.models.BooleanInt
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData
import com.dortevik.android.asl.utils.ASLog
import java.lang.reflect.Type

class DevicesDeserializer : JsonDeserializer<DevicesWebModel> {

    private val gson = GsonBuilder().registerTypeAdapter(BooleanInt::class.java, BooleanIntTypeAdapter()).create()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DevicesWebModel {
        val data = json?.asJsonObject?.getAsJsonObject("data")
        val devices = data?.getAsJsonObject("devices") ?: return DevicesWebModel(emptyMap())

        val models = devices.entrySet().mapNotNull { (key, value) ->
            if (!value.isJsonObject) return@mapNotNull null

            try {
                // The entry key becomes the map key unchanged; BooleanInt fields parse through the
                // registered adapter.
                key to gson.fromJson(value.toString(), KazooDeviceSipData::class.java)
            } catch (e: JsonSyntaxException) {
                ASLog.d("DevicesDeserializer, cannot parse json item, deviceId - $key , \n exception: $e")
                null
            }
        }.toMap()

        return DevicesWebModel(models)
    }

}
