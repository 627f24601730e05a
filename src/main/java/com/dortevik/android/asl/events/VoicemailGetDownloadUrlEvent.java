/*
 * Carries a URL string with the JobResult of the job that produced it, the result being handed to
 * NetworkResultEvent.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;

public class VoicemailGetDownloadUrlEvent extends NetworkResultEvent {

    private final String mUrl;

    public VoicemailGetDownloadUrlEvent(String url, JobResult result) {
        super(result);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
