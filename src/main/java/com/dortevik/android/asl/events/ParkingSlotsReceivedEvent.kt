/*
 * Event carrying parked slots, with its job result passed on to NetworkResultEvent.
 */
package com.dortevik.android.asl.events

import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.models.webapi.ParkedSlot

class ParkingSlotsReceivedEvent(jobResult: JobResult<*>, val slots: List<ParkedSlot>) : NetworkResultEvent(jobResult)
