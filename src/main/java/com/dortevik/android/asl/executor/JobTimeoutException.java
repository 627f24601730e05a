/*
 * Exception that carries the group and tags of a job that went past its time limit. The message
 * includes both values, and a null group or tag set prints as "null".
 */
package com.dortevik.android.asl.executor;

import java.util.Set;

/**
 * A blocking job did not finish in time.
 */
public class JobTimeoutException extends Exception {

    private final String mJobGroup;
    /**
     * The caller's set is stored as passed, without a copy.
     */
    private final Set<String> mJobTags;

    public JobTimeoutException(String jobGroup, Set<String> jobTags) {
        super("Job timeout. Group: " + jobGroup + ", tags: " + jobTags);
        mJobGroup = jobGroup;
        mJobTags = jobTags;
    }

    public String getJobGroup() {
        return mJobGroup;
    }

    public Set<String> getJobTags() {
        return mJobTags;
    }
}
