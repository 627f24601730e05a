/*
 * Defines what the threads screen uses to load and page threads, mark them read or unread, and
 * pin, unpin or delete them. Most of these calls return nothing. Their outcomes come through
 * stateFlow and pinUnpinThreadsResult. Connectivity comes from the connectivity manager held by
 * ServiceManager. It is exposed as a connected flag flow and as a connected-event flow.
 */
package com.dortevik.android.asl.threads

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.network.models.ConnectionQuality
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

interface ThreadsInteractor {

    fun logThreadsScreen()
    /**
     * Any quality other than ABSENT counts as connected, so a weak connection still gives true.
     */
    fun getConnectionState(): Flow<Boolean> =
        getConnectivityManager().connectivityStateFlow.map { it != ConnectionQuality.ABSENT }

    fun getConnectedEventFlow(): Flow<Unit> = getConnectivityManager().connectedEventFlow

    val stateFlow: Flow<ThreadsState>

    suspend fun getThreads(forceRefresh: Boolean)

    suspend fun getMoreThreads()

    fun clear()

    suspend fun markAsRead(threadIds: List<String>)

    suspend fun pinThreads(threadIds: List<String>, requestId: String)

    suspend fun unpinThreads(threadIds: List<String>, requestId: String)

    val pinUnpinThreadsResult: Flow<PinUnpinThreadsResultEvent>

    suspend fun deleteThreads(threadIds: List<String>)

    suspend fun markAsUnread(threadId: String): Result<Any>

    /**
     * Whether the threads screen offers message search.
     */
    fun getSearchFeatureEnabled(): Boolean

    /**
     * Whether threads can be marked as unread.
     */
    fun getMarkAsUnreadFeatureEnabled(): Boolean

    /**
     * Screen states emitted by stateFlow. Only Threads carries data; the others are plain markers.
     */
    sealed class ThreadsState {
        object NotSupported : ThreadsState()
        object Initializing : ThreadsState()
        object Empty : ThreadsState()
        object NotAvailable : ThreadsState()
        object LoadingMore : ThreadsState()
        data class Threads(val threads: List<BaseThreadDomainModel>) : ThreadsState()
    }

    /**
     * Looked up by string key on every call. The cast throws if the registered object is not a
     * ConnectivityManager.
     */
    private fun getConnectivityManager() =
        ServiceManager.getInstance().getManagerV2("connectivityManager") as ConnectivityManager
}
