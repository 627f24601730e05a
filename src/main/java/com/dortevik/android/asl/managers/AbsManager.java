/*
 * Gives every manager a context, the shared event bus and a job queue for running work in the
 * background. The job manager is not set in the constructor; it must be supplied through
 * putJobManagerInstance before any perform method runs. Jobs can be queued normally, skipped when
 * their parent job is cancelled, or run as blocking calls that wait for a result. Replacement
 * first cancels existing jobs that share the new job's specific tags.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.dortevik.android.asl.executor.BlockingJob;
import com.dortevik.android.asl.executor.JobTimeoutException;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.IManager;
import com.dortevik.android.asl.utils.ASLog;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides the common fields and methods for the application's managers.
 */
public abstract class AbsManager implements IManager {
    protected final Context mContext;
    /**
     * Null until putJobManagerInstance is called; every perform and cancel method uses it.
     */
    protected JobManager mJobManager;
    private EventBus mEventBus;

    /**
     * A null context throws at once. The event bus is taken from ServiceManager here, so
     * ServiceManager must be set up before any manager is created.
     */
    public AbsManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Passed context should not be null!");
        }
        mContext = context;
        mEventBus = ServiceManager.getInstance().getEventBus();
    }

    protected Context getContext() {
        return mContext;
    }

    protected void performJob(Job job) {
        mJobManager.addJobInBackground(job);
    }

    /**
     * A null parent counts as not cancelled, so the job is queued.
     */
    protected void performJob(Job job, WorkerJob parentJob) {
        if (isCancelled(parentJob)) {
            ASLog.e("performJob: parentJob is cancelled, return. " +
                    "Parent job: " + parentJob.getId() + "; " +
                    "Group ID: " + parentJob.getRunGroupId() + "; " +
                    "tags: " + parentJob.getTags());
            return;
        }
        performJob(job);
    }

    <T> T performBlockingJob(WorkerJob<T> job, WorkerJob parentJob) {
        // Returns null without queuing when the parent job is cancelled.
        if (isCancelled(parentJob)) {
            ASLog.e("performBlockingJob: parentJob is cancelled, return. " +
                    "Parent job: " + parentJob.getId() + "; " +
                    "Group ID: " + parentJob.getRunGroupId() + "; " +
                    "tags: " + parentJob.getTags());
            return null;
        }
        // Wraps the job, queues it and waits in getResult. On timeout it logs a runtime warning
        // and returns null, so callers cannot tell a timeout apart from a null result.
        BlockingJob<T> blockingJob = BlockingJob.from(job);
        performJob(blockingJob);
        T result = null;
        try {
            result = blockingJob.getResult();
        } catch (JobTimeoutException e) {
            String message = "Blocking job reached timeout. " +
                    "Group: " + e.getJobGroup() + ", " +
                    "tags: " + e.getJobTags();

            ASLog.e(message);
            LoggerManager loggerManager =
                    (LoggerManager) ServiceManager.getInstance().getManager("logger");
            loggerManager.logCSLEventRuntimeWarning(message);
        }
        return result;
    }

    private boolean isCancelled(WorkerJob job) {
        return job != null && job.isCancelled();
    }

    /**
     * The job needs at least one tag, and each tag must be non-empty or this throws. Every tag
     * except the two shared web API tags cancels existing jobs carrying it before the new job is
     * queued.
     */
    protected void performJobWithReplacement(Job job) {
        Set<String> tags = job.getTags();

        if (tags == null || tags.isEmpty()) {
            throw new IllegalArgumentException("The passed job is not configured correctly. It should contain a tag.");
        }

        for (String tag : tags) {
            if (TextUtils.isEmpty(tag)) {
                throw new IllegalArgumentException("Cannot cancel a job. Tag should not be empty.");
            }

            if (isJobCancelable(tag)) {
                cancelJob(null, tag);
            }
        }

        performJob(job);
    }

    protected boolean isJobCancelable(String jobTag) {
        // The shared web API tags are never used for cancelling; replacement relies on the job's
        // own tags.
        return !(WorkerJob.TAG_WEB_API.equals(jobTag) || WorkerJob.TAG_WEB_API_HIGH_PRIORITY.equals(jobTag));
    }

    public void putJobManagerInstance(JobManager jobManager) {
        mJobManager = jobManager;
    }

    protected EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Goes through release, so a subclass override runs here too.
     */
    protected boolean releaseInstance() {
        return release();
    }

    protected void cancelJob(CancelResult.AsyncCancelCallback callback,
                             String tag) {
        // Cancels in the background all jobs that carry this tag; the callback may be null.
        mJobManager.cancelJobsInBackground(callback, TagConstraint.ALL, tag);
    }

    @Override
    public void onCleared() {
        // sub class can override
    }

    /**
     * By default there is nothing to free, so it reports success.
     */
    public boolean release() {
        return true;
    }
}
