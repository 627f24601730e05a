/*
 * Event pairing a nullable AdvancedModel with the job result that NetworkResultEvent receives.
 */
package com.dortevik.android.asl.events

import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.models.webapi.AdvancedModel

class AccPrefsAdvancedEvent(val advancedModel: AdvancedModel?, result: JobResult<*>) : NetworkResultEvent(result)
