package com.dortevik.android.asl.events

import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.models.webapi.KazooVoicemailDetailsModel

class GetVoicemailDetailsEvent(val jobResult: JobResult<*>, val details: KazooVoicemailDetailsModel?) :
    NetworkResultEvent(jobResult)
