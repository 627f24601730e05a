/*
 * Final event class carrying two lists of number strings, named own and account direct numbers,
 * plus a JobResult passed to NetworkResultEvent.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;

import java.util.List;

public final class GetDirectNumbersEvent extends NetworkResultEvent {
    private final List<String> mOwnDirectNumbers;
    private final List<String> mAccountDirectNumbers;

    public GetDirectNumbersEvent(List<String> ownDirectNumbers, List<String> accountDirectNumbers, JobResult result) {
        super(result);
        mOwnDirectNumbers = ownDirectNumbers;
        mAccountDirectNumbers = accountDirectNumbers;
    }

    public List<String> getOwnDirectNumbers() {
        return mOwnDirectNumbers;
    }

    public List<String> getAccountDirectNumbers() {
        return mAccountDirectNumbers;
    }
}
