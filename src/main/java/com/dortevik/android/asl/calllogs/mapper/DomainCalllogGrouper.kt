/*
 * Splits an ordered list of call logs into runs of adjacent entries that share a remote number, a
 * calendar day and a missed-or-not status. group walks the list once and compares each entry only
 * with the last entry of the newest group. Entries are therefore merged only when they are
 * neighbours, and the same number appearing again after another entry starts a new group. Input
 * order is kept both across groups and within each group.
 */
package com.dortevik.android.asl.calllogs.mapper

import com.dortevik.android.asl.models.CallLogItemModel
import com.dortevik.android.asl.utils.ContactUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class DomainCalllogGrouper {

    data class GroupedCalllogs(val groupedCalllogs: ArrayList<CallLogItemModel>)

    /**
     * Precondition: domainData must not be empty, because its first entry is read before the loop;
     * an empty list throws IndexOutOfBoundsException.
     */
    fun group(domainData: ArrayList<CallLogItemModel>): List<GroupedCalllogs> {
        val groupedCalllogsResult: ArrayList<GroupedCalllogs> = arrayListOf()

        val firstGroup = arrayListOf<CallLogItemModel>().apply { add(domainData[0]) }
        groupedCalllogsResult.add(GroupedCalllogs(firstGroup))

        for (i in 1 until domainData.size) {
            val lastElement = getLastElement(groupedCalllogsResult)
            val currentElement = domainData[i]

            if (isTheSameGroup(lastElement, currentElement)) {
                addToCurrentGroup(groupedCalllogsResult, currentElement)
            } else {
                createNewGroup(groupedCalllogsResult, currentElement)
            }
        }
        return groupedCalllogsResult
    }

    private fun addToCurrentGroup(
        groupedCalllogsResult: ArrayList<GroupedCalllogs>,
        currentElement: CallLogItemModel
    ) {
        // Appends to the newest group, which is the group that getLastElement read from for this
        // comparison.
        groupedCalllogsResult[groupedCalllogsResult.size - 1].groupedCalllogs.add(currentElement)
    }

    private fun createNewGroup(
        groupedCalllogsResult: ArrayList<GroupedCalllogs>,
        currentElement: CallLogItemModel
    ) {
        val list = arrayListOf<CallLogItemModel>().apply { add(currentElement) }
        groupedCalllogsResult.add(GroupedCalllogs(list))
    }

    private fun getLastElement(groupedCalllogsResult: ArrayList<GroupedCalllogs>): CallLogItemModel {
        val groupedCalllogs = groupedCalllogsResult[groupedCalllogsResult.size - 1].groupedCalllogs
        return groupedCalllogs[groupedCalllogs.size - 1]
    }

    private fun isTheSameGroup(calllog1: CallLogItemModel, calllog2: CallLogItemModel) =
        isTheSameNumber(calllog1.remoteNumber, calllog2.remoteNumber) &&
                isTheSameDay(calllog1.callStartDate, calllog2.callStartDate) &&
                shouldGroupByCallType(calllog1.type, calllog2.type)

    // Missed calls are grouped only with missed calls, other calls only with other calls
    private fun shouldGroupByCallType(
        callType1: String?, callType2: String?
    ): Boolean {
        val current = callType1?.getCallLogType()
        val next = callType2?.getCallLogType()

        // Passes only when both are missed or both are not. MISSED then INCOMING fails the first
        // clause, and INCOMING then OUTGOING passes both clauses. A null or INVALID type counts as
        // not missed.
        return (current == CallLogType.MISSED || next != CallLogType.MISSED) &&
                (next == CallLogType.MISSED || current != CallLogType.MISSED)
    }

    private fun isTheSameNumber(number1: String?, number2: String?) =
        ContactUtils.compareNumbers(number1, number2)

    private fun isTheSameDay(date1: Date, date2: Date) = getDay(date1) == getDay(date2)

    /**
     * Day of year never exceeds 366, which is below 1000, so each distinct year and day pair gives
     * a distinct key. The default Calendar time zone decides where a day begins.
     */
    private fun getDay(date: Date): Int {
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTime(date)
        // Year and day of year together, so the same day of another month or year differs
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)
    }
}
