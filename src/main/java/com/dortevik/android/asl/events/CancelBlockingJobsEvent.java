package com.dortevik.android.asl.events;

/**
 * Posted when the job queue is released: jobs that callers wait for will not finish, so the waits end.
 */
public class CancelBlockingJobsEvent {
}
