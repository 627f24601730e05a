/*
 * Fetches call logs from the manager registered as "calllogs", groups them with
 * DomainCalllogGrouper and wraps the outcome in a Result. getCallLogs loads the first batch and
 * loadMoreCallLogs the next one; loadMore passes only a count, so any paging position is held by
 * the manager. A null list from the manager becomes NotFoundError and an empty list becomes an
 * empty Success. A server 500 also maps to NotFoundError, while IO and other network exceptions go
 * through ErrorFactory.
 */
package com.dortevik.android.asl.calllogs.repository

import com.dortevik.android.asl.calllogs.mapper.DomainCalllogGrouper
import com.dortevik.android.asl.errorhandling.data.ErrorFactory
import com.dortevik.android.asl.errorhandling.domain.DataError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.CallLogsManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.network.exceptions.Network500Exception
import com.dortevik.android.asl.network.exceptions.NetworkException
import java.io.IOException
import java.util.ArrayList

class CallLogsRepositoryImpl : CallLogsRepository {

    /**
     * Looked up and cast when the repository is constructed, so the cast throws if the registry
     * returns null or a manager of another type.
     */
    private val callLogManager: CallLogsManager =
        (ServiceManager.getInstance().getManager("calllogs") as CallLogsManager)

    private val domainCalllogMapper = DomainCalllogGrouper()

    companion object {
        // Passed as the batch size on both the first fetch and every later fetch.
        const val GROUPS_TO_LOAD: Int = 15
    }

    override fun getCallLogs(): Result<List<DomainCalllogGrouper.GroupedCalllogs>> {
        return try {
            val groups: ArrayList<DomainCalllogGrouper.GroupedCalllogs> = arrayListOf()
            val calllogs = callLogManager.getCalls(GROUPS_TO_LOAD)

            if (calllogs == null) {
                return Result.Failure(DataError.NotFoundError)
            } else if (calllogs.isEmpty()) {
                return Result.Success(groups)
            }

            // Reached only with a non-empty list, which group requires.
            groups.addAll(domainCalllogMapper.group(calllogs))
            Result.Success(groups)
        } catch (e: Network500Exception) {
            // A server 500 is reported as not found instead of being passed to ErrorFactory.
            Result.Failure(DataError.NotFoundError)
        } catch (e: IOException) {
            Result.Failure(ErrorFactory.create(e))
        } catch (e: NetworkException) {
            Result.Failure(ErrorFactory.create(e))
        }
    }


    override fun loadMoreCallLogs(): Result<List<DomainCalllogGrouper.GroupedCalllogs>> {
        return try {
            val calllogs = callLogManager.loadMoreCalls(GROUPS_TO_LOAD)

            if (calllogs == null) {
                Result.Failure(DataError.NotFoundError)
            } else if (calllogs.isEmpty()) {
                Result.Success(arrayListOf())
            } else {
                Result.Success(domainCalllogMapper.group(calllogs))
            }
        } catch (e: Network500Exception) {
            Result.Failure(DataError.NotFoundError)
        } catch (e: IOException) {
            Result.Failure(ErrorFactory.create(e))
        } catch (e: NetworkException) {
            Result.Failure(ErrorFactory.create(e))
        }
    }
}
