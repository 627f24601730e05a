/*
 * Contract for call-log access. The suspend load methods trigger fetches whose results are
 * delivered through the matching flows.
 */
package com.dortevik.android.asl.calllogs

import com.dortevik.android.asl.calllogs.mapper.DomainCalllogGrouper.GroupedCalllogs
import com.dortevik.android.asl.errorhandling.domain.Result
import kotlinx.coroutines.flow.Flow

interface CallLogsInteractor {

    fun calllogs(): Flow<Result<List<GroupedCalllogs>>>

    fun moreCalllogs(): Flow<Result<List<GroupedCalllogs>>>

    fun missedCalls(): Flow<Int>

    suspend fun loadCalllogs()

    suspend fun loadMoreCalllogs()
}
