/*
 * Builds request JSON for a CallFlowDetailsResponse in the shape CallFlowDeserializer reads: a
 * root "data" object holding the plain fields plus a "flow" object. createFlowJson writes the
 * flow's data and module, then createNestedChildren rebuilds the node chain from the inside out.
 * createUnderscoreChildren wraps each level under children then "_". Ring steps come first, then
 * any send-text node, and the forward node ends the chain with an empty children object. The Gson
 * instance has no adapters registered and keeps its default of omitting null fields.
 */
package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.ChildrenData
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.Flow
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.FlowData
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.ForwardData
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.SendTextData
import java.lang.reflect.Type

class CallFlowSerializer : JsonSerializer<CallFlowDetailsResponse> {
    private val gson = GsonBuilder().create()

    override fun serialize(
        response: CallFlowDetailsResponse,
        typeOfSrc: Type?,
        context: JsonSerializationContext?): JsonElement {
        val json = createBasePart(response)
        val flowJson = createFlowJson(response.flow)

        json.add("flow", flowJson)

        return JsonObject().apply {
            add(KEY_DATA, json)
        }
    }

    private fun createBasePart(response: CallFlowDetailsResponse): JsonObject {
        val json = JsonObject()
        // Only non-null fields are written, so an absent value leaves its key out rather than
        // writing null.
        response.id?.let { json.addProperty(KEY_ID, it) }
        response.oomaRingType?.let { json.addProperty(KEY_OOMA_RING_TYPE, it) }
        response.throttleEnabled?.let { json.addProperty(KEY_THROTTLE_ENABLED, it) }
        response.ownerId?.let { json.addProperty(KEY_OWNER_ID, it) }
        response.type?.let { json.addProperty(KEY_TYPE, it) }
        response.name?.let { json.addProperty(KEY_NAME, it) }
        response.numbers?.let { json.add(KEY_NUMBERS, gson.toJsonTree(it)) }
        
        return json
    }

    private fun createFlowJson(flow: Flow): JsonObject {
        val json = JsonObject()

        // The data is round-tripped through a string so the tree, with its explicit id, comes back
        // as a JsonElement.
        json.add(KEY_DATA, JsonParser.parseString(createFlowData(flow.data)))
        json.addProperty(KEY_MODULE, flow.module)
        // A null flow module becomes an empty string, which every ring step then carries.
        json.add(KEY_CHILDREN, createNestedChildren(flow.childrenList, flow.forwardData, flow.module.orEmpty(), flow.sendText))
        return json
    }

    private fun createNestedChildren(childrenList: List<ChildrenData>?, forwardData: ForwardData, flowModule: String, sendText: SendTextData?): JsonObject {
        // The chain is built innermost first: the forward node, then the send-text node around it,
        // then the ring steps in reverse so the first list item ends up outermost. Example: steps
        // [A, B], send text S and forward F give _A → _B → _S → _F, with F holding empty children.
        var nestedChildrenJson = createUnderscoreChildren(JsonParser.parseString(createForwardData(forwardData)), forwardData.module)
        // The send-text node goes just before the forward node, after every ring step.
        sendText?.let {
            nestedChildrenJson = createUnderscoreChildren(gson.toJsonTree(it), SendTextData.MODULE, nestedChildrenJson)
        }
        
        childrenList?.reversed()?.forEach { child ->
            val childJson = gson.toJson(child)
            // Every ring step is written with the flow's own module rather than a module of its
            // own.
            nestedChildrenJson = createUnderscoreChildren(JsonParser.parseString(childJson), flowModule, nestedChildrenJson)
        }
        
        return nestedChildrenJson
    }

    private fun createForwardData(forwardData: ForwardData): String {
        // Clearing module lets Gson drop it from the node data, since nulls are omitted. The
        // module is written on the node itself by createUnderscoreChildren instead.
        return gson.toJson(forwardData.copy(module = null))
    }

    private fun createUnderscoreChildren(data: JsonElement, module: String?, subChildren: JsonObject? = null): JsonObject {
        val underscoreJson = JsonObject()
        underscoreJson.add(KEY_DATA, data)
        underscoreJson.addProperty(KEY_MODULE, module)
        subChildren?.let {
            underscoreJson.add(KEY_CHILDREN, it)
        } ?: underscoreJson.add(KEY_CHILDREN, JsonObject())

        return JsonObject().apply {
            add(KEY_ODD_SYMBOL, underscoreJson)
        }
    }

    private fun createFlowData(flow: FlowData): String {
        val jsonData = gson.toJsonTree(flow)

        // id is set on the tree after reflection, replacing any id entry Gson produced.
        jsonData.asJsonObject.addProperty(KEY_ID, flow.id)

        return jsonData.toString()
    }

    companion object {
        private const val KEY_DATA = "data"
        private const val KEY_ID = "id"
        private const val KEY_OOMA_RING_TYPE = "ooma_ring_type"
        private const val KEY_THROTTLE_ENABLED = "throttle_enabled"
        private const val KEY_OWNER_ID = "owner_id"
        private const val KEY_TYPE = "type"
        private const val KEY_NAME = "name"
        private const val KEY_NUMBERS = "numbers"
        private const val KEY_MODULE = "module"
        private const val KEY_CHILDREN = "children"
        private const val KEY_ODD_SYMBOL = "_"
    }
}
