/*
 * Translates call flow data between the API response shape and domain models, in both directions.
 * On the read side, createDeviceOrderRules turns the response's primary endpoints and each child's
 * endpoints into DeviceOrderRule objects, matching endpoint ids against the supplied devices. On
 * the write side, createResponse picks a builder by domain model variant. Both builders start from
 * createCommonPartOfResponse, which fills owner, id, forward, screening and send-text data, and
 * then copy that result with their own fields. Everything lives in the companion object, so no
 * state is kept between calls.
 */
package com.dortevik.android.asl.callflows.v2.data.parser

import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowData
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDetailsDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.DeviceOrderRule
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.models.AccountModel

class CallFlowDetailsParser {

    companion object {
        /**
         * Returns rules in ring order: the primary rule first, then one per child in childrenList
         * order. Children are read only when the primary endpoints list is non-null and non-empty,
         * so a response that has children but no primary endpoints yields an empty list. Example:
         * primary endpoints [A, B] plus two children give up to three rules.
         */
        fun createDeviceOrderRules(callFlowDetailsResponse: CallFlowDetailsResponse, devices: List<DeviceDomainModel>): List<DeviceOrderRule> {
            // Indexes devices by id for lookup; if two devices share an id, the later one in the
            // list wins.
            val devicesMap = mutableMapOf<String, DeviceDomainModel>().also {
                devices.associateByTo(it) { device -> device.id }
            }
            val result = mutableListOf<DeviceOrderRule>()
            callFlowDetailsResponse.flow.data.endpoints
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    getDeviceOrderRuleFrom(it, devicesMap)
                    ?.let { rule -> result.add(rule) }
                    callFlowDetailsResponse.flow.childrenList
                        ?.takeIf { it.isNotEmpty() }
                        ?.forEach { data ->
                            getDeviceOrderRuleFrom(data.endpoints, devicesMap)
                                ?.let { rule -> result.add(rule) }
                        }
                }
            return result
        }

        /**
         * Yields null for a null or empty endpoints list. Otherwise it builds a rule from the
         * endpoints found in devicesMap, in endpoint order. Ids with no matching device are
         * skipped, so the rule may hold fewer devices than endpoints, or none. The timeout comes
         * only from the first endpoint, and timeouts on later endpoints are ignored.
         */
        private fun  getDeviceOrderRuleFrom(endpoints: List<CallFlowDetailsResponse.Endpoint>?,
                                            devicesMap: Map<String, DeviceDomainModel>): DeviceOrderRule? {
            val result: DeviceOrderRule?
            if (endpoints != null && endpoints.isNotEmpty()) {
                val devicesList = mutableListOf<DeviceDomainModel>()
                endpoints.forEach {
                    devicesMap[it.id]?.let { device -> devicesList.add(device) }
                }
                result = DeviceOrderRule(devicesList, endpoints[0].timeout)
            } else {
                result = null
            }
            return result
        }

        /**
         * Builds the request body for a save. The when has no else branch, so it must cover every
         * domain variant.
         */
        fun createResponse(callFlowDetailsDomainModel: CallFlowDetailsDomainModel, accountModel: AccountModel): CallFlowDetailsResponse {
            return when (callFlowDetailsDomainModel) {
                is CallFlowDetailsDomainModel.RingDevicesInSpecificOrder -> {
                    createResponseForSpecificOrder(callFlowDetailsDomainModel, accountModel)
                }
                is CallFlowDetailsDomainModel.RingDevicesSimultaneously -> {
                    createResponseForSimultaneous(callFlowDetailsDomainModel.data, accountModel)
                }
            }
        }

        /**
         * For simultaneous ringing, the primary endpoint list is cleared and the flow data id is
         * set to the account owner. The builder also uses module "user", blanks oomaRingType and
         * passes a null ignoreForward. childrenList is not set here.
         */
        private fun createResponseForSimultaneous(
            callFlowData: CallFlowData,
            accountModel: AccountModel
        ): CallFlowDetailsResponse {
            val commonPartOfResponse: CallFlowDetailsResponse = createCommonPartOfResponse(callFlowData, accountModel, null)
            return commonPartOfResponse.copy(flow = commonPartOfResponse.flow.copy(
                data = commonPartOfResponse.flow.data.copy(endpoints = listOf(), id = accountModel.ownerId),
                module = "user"
            ),
                oomaRingType = "")
        }

        private fun createResponseForSpecificOrder(
            callFlowDomainModel: CallFlowDetailsDomainModel.RingDevicesInSpecificOrder,
            accountModel: AccountModel
        ): CallFlowDetailsResponse {
            // One flag feeds the children's ignoreForward, the primary flow data's ignoreForward
            // and the top-level voicemail field, so all three always hold the same value.
            val ignoreChildrenForward = false
            // An empty deviceOrderRulesList makes this index throw before any response is built.
            val primaryRule = callFlowDomainModel.deviceOrderRulesList[0] // Getting the 1st rule which must be always present
            val children = mutableListOf<CallFlowDetailsResponse.ChildrenData>()

            // Rules after the first become children in list order. For example, three rules give a
            // primary from rule 0 and two children from rules 1 and 2, each child with its own
            // rule's timeout.
            if (callFlowDomainModel.deviceOrderRulesList.size > 1) {
                for (index in 1 until callFlowDomainModel.deviceOrderRulesList.size) {
                    children.add(CallFlowDetailsResponse.ChildrenData(
                        endpoints = getEndpoints(callFlowDomainModel.deviceOrderRulesList[index]),
                        ignoreForward = ignoreChildrenForward,
                        timeout = callFlowDomainModel.deviceOrderRulesList[index].timeout))
                }
            }

            // The primary rule's endpoints replace the common part's flow data endpoints. Module
            // "ring_group" with type "hybrid" marks the specific-order variant.
            val commonPartOfResponse = createCommonPartOfResponse(callFlowDomainModel.data, accountModel, ignoreChildrenForward)
            return commonPartOfResponse.copy(
                flow = commonPartOfResponse.flow.copy(
                    childrenList = children,
                    data = commonPartOfResponse.flow.data.copy(
                        endpoints = getEndpoints(primaryRule)
                    ),
                    module = "ring_group"),
                oomaRingType = "hybrid",
                voicemail = ignoreChildrenForward,
                voicemailWorkFlow = "user"
            )
        }

        /**
         * Shared base for both variants. ignoreForward passes through to the flow data, and
         * sendText is mapped only when the domain data has one; otherwise it stays null.
         */
        private fun createCommonPartOfResponse(
            callFlowData: CallFlowData,
            accountModel: AccountModel,
            ignoreForward: Boolean?
        ): CallFlowDetailsResponse {
            val ownerId = accountModel.ownerId
            val callFlowId = callFlowData.callFlowId
            val forwardData = createForwardData(callFlowData)
            val flowData = createFlowData(callFlowData, ignoreForward)
            val sendText = callFlowData.sendText?.let {
                CallFlowDetailsResponse.SendTextData(
                    isSilent = it.isSilent,
                    messageBoxId = it.messageBoxId,
                    text = it.text,
                    successMediaId = it.successMediaId,
                    failureMediaId = it.failureMediaId
                )
            }
            val flow = CallFlowDetailsResponse.Flow(
                data = flowData,
                forwardData = forwardData,
                sendText = sendText
            )
            return CallFlowDetailsResponse(
                flow = flow,
                id = callFlowId,
                ownerId = ownerId
            )
        }

        private fun createFlowData(
            callFlowData: CallFlowData,
            ignoreForward: Boolean?
        ): CallFlowDetailsResponse.FlowData {
            val callScreening = callFlowData.callScreening.isEnabled
            // The screening type is converted by a helper on the response model, not mapped here.
            val callScreeningFrom = CallFlowDetailsResponse.FlowData.getCallScreeningFrom(callFlowData.callScreening.type)
            val ringsTimeout = callFlowData.ringsTimeout
            return CallFlowDetailsResponse.FlowData(
                isCallScreeningEnabled = callScreening,
                callScreeningType = callScreeningFrom,
                ignoreForward = ignoreForward,
                timeout = ringsTimeout
            )
        }

        /**
         * Both voicemail kinds share one builder and differ only in the box id. Another extension
         * points at its call flow id with module "callflow". Busy tone uses module "response" with
         * a fixed code and no id.
         */
        private fun createForwardData(callFlowData: CallFlowData): CallFlowDetailsResponse.ForwardData {
            return when (val forwardType = callFlowData.forwardType) {
                is ForwardType.AnotherVoicemail -> {
                    createVoicemailForwardData(forwardType.voicemailBoxId)
                }
                is ForwardType.MyVoicemail -> {
                    createVoicemailForwardData(forwardType.personalVmBoxId)
                }
                is ForwardType.AnotherExtension -> {
                    CallFlowDetailsResponse.ForwardData(id = forwardType.callFlowId, module = "callflow")
                }
                ForwardType.BusyTone -> {
                    CallFlowDetailsResponse.ForwardData(code = 486, module = "response")
                }
            }
        }

        /**
         * Voicemail target with fixed compose settings. A null vmBoxId is passed straight into id.
         */
        private fun createVoicemailForwardData(vmBoxId: String?): CallFlowDetailsResponse.ForwardData {
            return CallFlowDetailsResponse.ForwardData(
                action = "compose",
                maxMessageLength = 500,
                interDigitTimeout = 2000,
                singleMailboxLogin = false,
                id = vmBoxId,
                module = "voicemail")
        }

        /**
         * Each device becomes a "device" endpoint carrying the rule's timeout, so all endpoints of
         * one rule share a timeout. This matches createDeviceOrderRules, which reads the timeout
         * back from the first endpoint only.
         */
        private fun getEndpoints(deviceOrderRule: DeviceOrderRule): List<CallFlowDetailsResponse.Endpoint> {
            return deviceOrderRule.devices.map {
                CallFlowDetailsResponse.Endpoint(endpointType = "device",
                id = it.id, timeout = deviceOrderRule.timeout)
            }
        }
    }

}
