/*
 * Turns grouped call logs into display data. Each kept group yields one recents row and one
 * details entry, built by the two injected factories, so the two lists in the result stay
 * index-aligned.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper

import com.dortevik.android.asl.calllogs.mapper.DomainCalllogGrouper
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.v2.recent.view.calllog.data.CalllogsData
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import com.dortevik.mobile.v2.recent.view.calllog.data.RecentsItem
import java.util.ArrayList
import javax.inject.Inject

class CalllogsMapper @Inject constructor(
    val recentsFactory: RecentsFactory,
    val detailsFactory: DetailsFactory
) {

    fun map(groupedCalllogs: List<DomainCalllogGrouper.GroupedCalllogs>?,
            missedOnly: Boolean,
            presenceStatus: UsersPresenceDomainModel): CalllogsData =
        if (groupedCalllogs.isNullOrEmpty()) CalllogsData(arrayListOf(), arrayListOf())
        else {
            val recents = arrayListOf<RecentsItem>()
            val details = ArrayList<DetailsItem>()
            groupedCalllogs.forEach {
                // The first call of a group decides whether the group counts as missed
                with(it.groupedCalllogs[0]) {
                    // Because && binds tighter than ||, a group is kept when filtering is off or
                    // when its first call's type is exactly "missed".
                    if (missedOnly && "missed" == type || !missedOnly) {
                        recents.add(recentsFactory.create(it.groupedCalllogs, presenceStatus))
                        details.add(detailsFactory.create(it.groupedCalllogs))
                    }
                }
            }
            CalllogsData(recents, details)
        }
}
