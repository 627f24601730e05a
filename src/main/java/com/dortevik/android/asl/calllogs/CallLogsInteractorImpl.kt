/*
 * Runs repository fetches on a single-threaded IO dispatcher and pushes each result into one of
 * two replaying shared flows, so a collector that subscribes after a load still gets the latest
 * first-page or next-page result. The flows emit only after loadCalllogs or loadMoreCalllogs is
 * called.
 */
package com.dortevik.android.asl.calllogs

import com.dortevik.android.asl.calllogs.mapper.DomainCalllogGrouper.GroupedCalllogs
import com.dortevik.android.asl.calllogs.repository.CallLogsRepositoryImpl
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICountersManagerObserver
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class CallLogsInteractorImpl @Inject constructor(): CallLogsInteractor {

    private val repository = CallLogsRepositoryImpl()
    /**
     * limitedParallelism(1) serializes the loads, so first-page and next-page fetches on the
     * shared repository never overlap.
     */
    private val dispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * replay = 1 with DROP_OLDEST keeps only the newest result and stops emit from suspending.
     */
    private val calllogsFlow = MutableSharedFlow<Result<List<GroupedCalllogs>>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val moreCalllogsFlow = MutableSharedFlow<Result<List<GroupedCalllogs>>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override suspend fun loadCalllogs() = withContext(dispatcher) {
        calllogsFlow.emit(repository.getCallLogs())
    }

    override fun calllogs(): Flow<Result<List<GroupedCalllogs>>> = calllogsFlow

    override suspend fun loadMoreCalllogs() {
        withContext(dispatcher) {
            moreCalllogsFlow.emit(repository.loadMoreCallLogs()) }
    }

    override fun moreCalllogs(): Flow<Result<List<GroupedCalllogs>>> = moreCalllogsFlow

    /**
     * The counters manager is looked up on every call and its flow is returned as is.
     */
    override fun missedCalls(): Flow<Int> {
        return ((ServiceManager.getInstance().getManagerV2("counters_manager") as ICountersManagerObserver)
            .missedCallsCount)
    }
}
