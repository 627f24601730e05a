/*
 * Exposes call flow operations as Result values: every method wraps its CallFlowDataSource call in
 * try/catch, so any exception becomes a Result.Failure through ExceptionHandler. Loading details
 * goes in order: fetch the raw response, resolve the forward type, build the shared CallFlowData,
 * then choose the variant by module kind. Ring-group flows need the caller's device list to build
 * ordering rules, user-module flows don't, and any other flow is rejected as IncorrectDataError.
 * Saving reverses this: CallFlowDetailsParser turns the domain model back into a response, which
 * is sent under the call flow id that was stored while loading.
 */
package com.dortevik.android.asl.callflows.v2.data

import com.dortevik.android.asl.callflows.v2.data.api.models.CallFlowDetailsResponse
import com.dortevik.android.asl.callflows.v2.data.parser.CallFlowDetailsParser
import com.dortevik.android.asl.callflows.v2.domain.CallFlowRepository
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowData
import com.dortevik.android.asl.callflows.v2.domain.models.SendTextModule
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDetailsDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.CallScreening
import com.dortevik.android.asl.callflows.v2.domain.models.FaxBoxCallflowDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.android.asl.devices.models.DeviceDomainModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

internal class CallFlowRepositoryImpl(private val callHandlingDataSource: CallFlowDataSource) : CallFlowRepository {

    override suspend fun getUserCallFlows(account: AccountModel): Result<List<CallFlowDomainModel>> {
        return try {
            val response = callHandlingDataSource.getUserCallFlows(account)
            Result.Success(response)
        } catch (ex: Exception) {
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    override suspend fun getFaxBoxCallFlows(account: AccountModel): Result<List<FaxBoxCallflowDomainModel>> {
        return try {
            val response = callHandlingDataSource.getFaxBoxCallFlows(account)
            Result.Success(response)
        } catch (ex: Exception) {
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    /**
     * Parsing happens here rather than in the data source, but still inside the try, so a bad
     * entry gives a Failure and not a crash.
     */
    override suspend fun getAvailableCallFlows(accountId: String): Result<List<CallFlowDomainModel>> = try {
        val response = callHandlingDataSource.getAvailableCallFlows(accountId)
        Result.Success(response.callFlowsList.map { it.parseUserCallFlow() })
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun getCallFlowDetails(accountId: String, callFlowId: String, devices: List<DeviceDomainModel>, personalVmBoxId: String?): Result<CallFlowDetailsDomainModel> {
        return try {
            val response = callHandlingDataSource.getCallFlowDetails(accountId, callFlowId)
            // An unrecognised forward type or a missing target id makes the whole function return
            // IncorrectDataError before any other field is read.
            val forwardType = response.flow.forwardData.getForwardType(personalVmBoxId)
                ?: return Result.Failure(Error.IncorrectDataError)

            // A missing id becomes an empty string, and saveCallFlow later sends this value as the
            // call flow id.
            val id = response.id ?: ""
            val data = CallFlowData(
                callFlowId = id,
                forwardType = forwardType,
                ringsTimeout = response.flow.data.timeout ?: 0,
                callScreening = getCallScreening(response.flow.data),
                // A send-text node without a box or a text is dropped.
                sendText = response.flow.sendText?.let { sendText ->
                    val boxId = sendText.messageBoxId
                    val text = sendText.text
                    if (boxId != null && text != null) {
                        SendTextModule(sendText.isSilent, boxId, text, sendText.successMediaId, sendText.failureMediaId)
                    } else null
                }
            )
            // The ring-group check runs first, so a flow that matches both checks is treated as
            // ordered ringing; the devices argument is used only on this branch.
            if (response.flow.isRingGroupModule()) {
                val ruleList = CallFlowDetailsParser.createDeviceOrderRules(response, devices)
                Result.Success(CallFlowDetailsDomainModel.RingDevicesInSpecificOrder(data, ruleList))
            } else if (response.flow.isUserModule()) {
                Result.Success(CallFlowDetailsDomainModel.RingDevicesSimultaneously(data))
            } else {
                return Result.Failure(Error.IncorrectDataError)
            }
        } catch (ex: Exception) {
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }

    /**
     * Missing flow data or missing fields fall back to defaults; for example, flowData = null
     * gives CallScreening(isEnabled = false, type = AllCalls).
     */
    private fun getCallScreening(flowData: CallFlowDetailsResponse.FlowData?): CallScreening =
        CallScreening(
            isEnabled = flowData?.isCallScreeningEnabled ?: false,
            type = flowData?.getCallScreeningTypeEnum() ?: CallScreening.CallScreeningType.AllCalls
        )

    /**
     * Busy tone is tested first because it needs no target id. The other types need an id, and if
     * it is missing the result is null. A voicemail target matching personalVmBoxId gives
     * MyVoicemail: id "vm1" with personal box "vm1" gives MyVoicemail, while "vm2" gives
     * AnotherVoicemail, as does any id when personalVmBoxId is null.
     */
    private fun CallFlowDetailsResponse.ForwardData.getForwardType(personalVmBoxId: String?): ForwardType? =
        when {
            isBusyToneForwardType() -> ForwardType.BusyTone
            else -> {
                val id: String = id ?: return null
                when {
                    isAnotherExtensionForwardType() -> ForwardType.AnotherExtension(callFlowId = id)
                    isVoicemailForwardType() -> {
                        if (id == personalVmBoxId) ForwardType.MyVoicemail(personalVmBoxId = personalVmBoxId)
                        else ForwardType.AnotherVoicemail(voicemailBoxId = id)
                    }

                    else -> null
                }
            }
        }

    /**
     * If either the conversion or the request throws, the result is a Failure, and Success carries
     * no data.
     */
    override suspend fun saveCallFlow(callFlowData: CallFlowDetailsDomainModel, account: AccountModel): Result<Unit> {
        return try {
            val data = CallFlowDetailsParser.createResponse(callFlowData, account)
            callHandlingDataSource.saveCallForwardData(data, account.accountId, callFlowData.data.callFlowId)
            Result.Success()
        } catch (ex: Exception) {
            Result.Failure(ExceptionHandler.handle(ex))
        }
    }
}
