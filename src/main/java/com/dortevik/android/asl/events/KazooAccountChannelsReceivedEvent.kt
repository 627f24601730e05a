/*
 * Data class event with a presence list and a nullable job result, which is passed on to
 * NetworkResultEvent.
 */
package com.dortevik.android.asl.events

import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.models.webapi.KazooExtensionInCallPresence

data class KazooAccountChannelsReceivedEvent(val list: List<KazooExtensionInCallPresence>, val jobStatus: JobResult<*>?) : NetworkResultEvent(jobStatus)
