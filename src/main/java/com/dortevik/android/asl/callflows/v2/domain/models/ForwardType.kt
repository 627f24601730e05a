package com.dortevik.android.asl.callflows.v2.domain.models

sealed class ForwardType {
    // Conveniently represents the final destination where a call will forwarded to
    data class MyVoicemail(val personalVmBoxId: String) : ForwardType()
    data class AnotherVoicemail(val voicemailBoxId: String) : ForwardType()
    /**
     * Has no target id, so one shared instance serves every use.
     */
    object BusyTone : ForwardType()
    data class AnotherExtension(val callFlowId: String) : ForwardType()
}
