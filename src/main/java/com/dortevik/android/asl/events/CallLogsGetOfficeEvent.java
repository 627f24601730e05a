/*
 * Delivers a list of call items, a call-log type string and a JobResult passed to
 * NetworkResultEvent. The wildcard list type lets a list of any CallItemModel subtype be passed in
 * without copying.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.CallItemModel;

import java.util.List;

public class CallLogsGetOfficeEvent extends NetworkResultEvent {
    private final List<? extends CallItemModel> mCallLogs;
    private final String mCallLogType;

    public CallLogsGetOfficeEvent(List<? extends CallItemModel> callLogs, String callLogType, JobResult result) {
        super(result);
        mCallLogs = callLogs;
        mCallLogType = callLogType;
    }

    public String getCallLogType() {
        return mCallLogType;
    }

    public List<? extends CallItemModel> getCallLogsList() {
        return mCallLogs;
    }
}
