/*
 * Adds a list of direct number strings and their own JobResult to the DIDs data and result given
 * to GetDidsEvent, so one event reports two fetches that can succeed or fail separately.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.DidsWithStatus;

import java.util.ArrayList;

public class GetDirectNumbersAndDidsEvent extends GetDidsEvent {
    private JobResult mDirectNumbersResult;
    private ArrayList<String> mDirectNumbersList;

    /**
     * Arguments come in pairs: each data value is followed by the JobResult that belongs to it.
     */
    public GetDirectNumbersAndDidsEvent(ArrayList<String> directNumbers, JobResult directNumbersResult,
                                        DidsWithStatus dids, JobResult didsResult) {
        super(dids, didsResult);
        this.mDirectNumbersResult = directNumbersResult;
        this.mDirectNumbersList = directNumbers;
    }

    public ArrayList<String> getDirectNumbersList() {
        return mDirectNumbersList;
    }

    public JobResult getDirectNumbersResult() {
        return mDirectNumbersResult;
    }
}
