/*
 * Gives the call transfer layer a narrow view of three service managers, looked up by key from the
 * ServiceManager singleton: a configuration flag, the call sessions stream and the voicemail
 * availability stream.
 */
package com.dortevik.android.asl.calls

import com.dortevik.android.asl.managers.FeatureManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager

import kotlinx.coroutines.flow.Flow

class CallTransferInteractor {
    /**
     * Each property is a custom getter, so every access repeats the singleton and registry lookup
     * rather than caching a manager.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager
    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager
    private val featureManager: FeatureManager
        get() = serviceManager.getManagerV2("feature_manager") as FeatureManager

    /**
     * A missing configuration or a null flag yields false.
     */
    fun isIsolatedExtEnabled() = configurationManager.configuration?.isIsolatedExtensionEnabled == true

    fun getCallSessionsFlow(): Flow<CallSessionsInfo> = callManager.callSessionsFlow

    fun isVoicemailEnabled(): Flow<Boolean> = featureManager.isVoicemailEnabled
}
