/*
 * Supplies the mapping step for the call log view model: grouped call logs and presence statuses
 * go to the shared mapper, with false as its second argument.
 */
package com.dortevik.mobile.v2.recent.viewmodel.calllog

import com.dortevik.android.asl.calllogs.CallLogsInteractor
import com.dortevik.android.asl.calllogs.mapper.DomainCalllogGrouper
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.v2.recent.NavigationRouter
import com.dortevik.mobile.v2.recent.view.calllog.data.CalllogsData
import com.dortevik.mobile.v2.recent.viewmodel.mapper.CalllogsMapper

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AllCalllogViewModel @Inject constructor(
    interactor: CallLogsInteractor,
    mapper: CalllogsMapper,
    navigationRouter: NavigationRouter
) : CalllogViewModel(interactor, mapper, navigationRouter) {

    /**
     * Mapping runs on the IO dispatcher, so the calling coroutine started in the view model scope
     * is not blocked, and it resumes with the mapped data once mapping finishes.
     */
    override suspend fun mapData(
        data: List<DomainCalllogGrouper.GroupedCalllogs>?,
        presenceStatus: UsersPresenceDomainModel
    ): CalllogsData =
        withContext(Dispatchers.IO) {
            mapper.map(data, false, presenceStatus) }
}
