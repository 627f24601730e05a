/*
 * Contract for fetching a first batch of grouped call logs and then further batches, each wrapped
 * in a Result.
 */
package com.dortevik.android.asl.calllogs.repository

import com.dortevik.android.asl.calllogs.mapper.DomainCalllogGrouper
import com.dortevik.android.asl.errorhandling.domain.Result

interface CallLogsRepository {

    fun getCallLogs(): Result<List<DomainCalllogGrouper.GroupedCalllogs>>
    fun loadMoreCallLogs(): Result<List<DomainCalllogGrouper.GroupedCalllogs>>

}
