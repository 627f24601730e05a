/*
 * Turns a call-flow details response into a CallFlowDetailsResponse. It reads the top-level fields
 * from the "data" object by hand, and the flow from a chain of nodes, each nested under children
 * then "_". deserialize reads the plain fields and passes the root to createFlow, which parses the
 * flow's own data and leaves the chain walk to getCallFlowData. That walk sorts each node into a
 * ring step, the optional send-text node or the final forward node, and returns all three in a
 * CallFlowResult. The private Gson registers BooleanIntTypeAdapter so BooleanInt fields in node
 * data parse.
 */
package com.dortevik.android.asl.managers.web.adapters

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.ChildrenData
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.Flow
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.FlowData
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.ForwardData
import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse.SendTextData
import com.dortevik.android.asl.models.BooleanInt
import java.lang.reflect.Type

class CallFlowDeserializer : JsonDeserializer<CallFlowDetailsResponse> {
    private val gson = GsonBuilder().registerTypeAdapter(BooleanInt::class.java, BooleanIntTypeAdapter()).create()

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CallFlowDetailsResponse? {
        // Null input, or a root without a data object, yields null. Otherwise id, name, owner_id,
        // type and numbers are read directly, while the ring-type and throttle keys become null
        // when absent.
        val rootObject = json?.asJsonObject?.getAsJsonObject("data") ?: return null

        val id = rootObject.get("id").asString
        val name = rootObject.get("name").asString
        val oomaRingType = if (rootObject.has("ooma_ring_type")) rootObject.get("ooma_ring_type").asString else null
        val ownerId = rootObject.get("owner_id").asString
        val type = rootObject.get("type").asString
        val throttleEnabled = if (rootObject.has("throttle_enabled")) rootObject.get("throttle_enabled").asBoolean else null
        val numbers = rootObject.getAsJsonArray("numbers").map { it.asString }
        val flow = createFlow(rootObject)

        return CallFlowDetailsResponse(
            flow = flow,
            id = id,
            name = name,
            numbers = numbers,
            oomaRingType = oomaRingType,
            ownerId = ownerId,
            throttleEnabled = throttleEnabled,
            type = type
        )
    }

    private fun createFlow(callFlowsObject: JsonObject): Flow {
        val flowObj = callFlowsObject.getAsJsonObject("flow")
        val flowDataObj = flowObj.getAsJsonObject("data")
        val flowData = createFlowData(flowDataObj)
        val module = flowObj.get("module").asString
        // The walk starts at the flow object itself, so its first step enters flow.children._ and
        // the flow node is never counted as a child.
        val callFlowResult = getCallFlowData(flowObj)
        val forwardData = callFlowResult.forwardData
        val childrenList = callFlowResult.childrenDataList
        return Flow(
            childrenList = childrenList,
            data = flowData,
            module = module,
            forwardData = forwardData,
            sendText = callFlowResult.sendText
        )
    }

    private fun createFlowData(flowDataObj: JsonObject): FlowData {
        return gson.fromJson(flowDataObj.toString(), FlowData::class.java)
    }

    private fun getCallFlowData(jsonObj: JsonObject): CallFlowResult {
        var nextChildrenObj: JsonObject? = jsonObj
        // Stays a default ForwardData when the flow has no children._ at all.
        var forwardData: ForwardData = ForwardData()
        val childrenDataList = mutableListOf<ChildrenData>()
        var sendText: SendTextData? = null

        // Nodes are visited outermost first, so ring steps keep their order; the loop stops after
        // the first node whose children lack a "_" key.
        while (nextChildrenObj?.has("children") == true && nextChildrenObj.get("children").asJsonObject.has("_")) {
            nextChildrenObj = nextChildrenObj.getAsJsonObject("children").getAsJsonObject("_")

            // The deepest node is always taken as the forward node, even when its module is the
            // send-text module, and its node-level module string is copied onto the parsed data.
            // Example: flow → A → S (send text) → F gives children [A], sendText S and forward F
            // carrying F's module.
            if (isItLastChildren(nextChildrenObj)) {
                val data = nextChildrenObj.get("data")
                forwardData = gson.fromJson(data.toString(), ForwardData::class.java).copy(
                    module = nextChildrenObj.get("module").asString
                )
            } else {
                val data = nextChildrenObj.get("data")
                // A send-text node is kept apart; every other inner node is a ring step.
                if (nextChildrenObj.get("module")?.asString == SendTextData.MODULE) {
                    // If several send-text nodes appear, the last one visited wins.
                    sendText = gson.fromJson(data.toString(), SendTextData::class.java)
                } else {
                    // The node's module string is not kept for ring steps; only its data is
                    // parsed.
                    val childData = gson.fromJson(data.toString(), ChildrenData::class.java)
                    childrenDataList.add(childData)
                }
            }
        }

        return CallFlowResult(childrenDataList, forwardData, sendText)
    }

    private fun isItLastChildren(jsonObj: JsonObject): Boolean {
        // True when a node has no children key or its children object lacks "_". An empty children
        // object, as CallFlowSerializer writes for the forward node, counts as last.
        return !jsonObj.has("children") || !jsonObj.get("children").asJsonObject.has("_")
    }

    /**
     * Carries the three results of the chain walk back to createFlow.
     */
    private class CallFlowResult(
        val childrenDataList: List<ChildrenData>,
        val forwardData: ForwardData,
        val sendText: SendTextData?
    )
}
