/*
 * Wraps one task, either a JobRunnable or a JobCallable, in a birbit job queue job and drives the
 * task through the job's lifecycle hooks. The queue calls onAdded, which records the time and may
 * arm a timeout timer, then onRun, which runs the task and then finishes it. A timeout or a
 * failure arrives through onCancel and goes either to the task's cancel hook or to the regular
 * finish path. The shared mIsFinished flag makes a finish or cancel that comes after the other do
 * nothing, and failed runs are never retried. The nested Builder fills one JobParams, creates the
 * job and links the task back to it.
 */
package com.dortevik.android.asl.executor;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.RetryConstraint;
import com.dortevik.android.asl.utils.ASLog;

import java.util.Timer;
import java.util.TimerTask;

public class WorkerJob<T> extends Job {

    /**
     * Kept alongside the superclass copy so the copy constructor can hand the same JobParams,
     * including its timeout, to a new job.
     */
    private final JobParams mParams;

    /**
     * The private constructors set only one of these, but the copy constructor copies both;
     * runTask, finishTask and cancelTask check mRunnable first.
     */
    private JobCallable<T> mCallable;
    private JobRunnable mRunnable;

    /**
     * Built from the class's canonical name plus a suffix; the high-priority tag appends
     * _HIGH_PRIORITY to this one.
     */
    public final static String TAG_WEB_API = WorkerJob.class.getCanonicalName() + ".TAG_WEB_API";
    public final static String TAG_WEB_API_HIGH_PRIORITY = TAG_WEB_API + "_HIGH_PRIORITY";

    /**
     * Written by the job thread and by the timeout timer's own thread, hence volatile; once finish
     * or cancel has set it, a later call of the other returns early.
     */
    private volatile boolean mIsFinished;

    // these timings are for diagnostic reasons
    private long mAddedTime;
    private long mStartTime;
    /**
     * Lifetime is end minus added time and execution is end minus start time. For example, added
     * at 1000, started at 1400 and ended at 1900 gives a lifetime of 900 and an execution time of
     * 500.
     */
    private long mEndTime;

    private WorkerJob(JobParams params, JobRunnable runnable) {
        super(params);
        mParams = params;
        this.mRunnable = runnable;
    }

    private WorkerJob(JobParams params, JobCallable<T> callable) {
        super(params);
        mParams = params;
        this.mCallable = callable;
    }

    /**
     * Shares params and task with the source job, while mIsFinished and the timestamps start
     * fresh; this constructor does not point the task back at the copy.
     */
    protected WorkerJob(WorkerJob<T> job) {
        super(job.mParams);
        this.mParams = job.mParams;
        this.mCallable = job.mCallable;
        this.mRunnable = job.mRunnable;
    }

    @Override
    public void onAdded() {
        mAddedTime = System.currentTimeMillis();

        ASLog.d("Job ID onAdded: " + getId() + "; Group ID: " + getRunGroupId() + "; tags: " + getTags());

        // A timeout of zero arms no timer. Otherwise a one-shot java.util.Timer calls this job's
        // own onCancel on the timer thread with no throwable, which reaches onJobCancel; the queue
        // itself is not told. Example: with a timeout of 5000, a job finished at 3000 already has
        // mIsFinished set, so the cancel does nothing; a job still queued at 5000 gets cancelTask,
        // and its later onRun skips both run and finish.
        final long timeout = mParams.getTimeoutInMs();
        if(timeout != 0) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    onCancel(7, null);
                }
            }, timeout);
        }
    }

    @Override
    public void onRun() throws Throwable {
        mStartTime = System.currentTimeMillis();

        ASLog.d("Job ID onRun start - " + getId() + "; Group ID: " + getRunGroupId() + "; tags: " + getTags());

        // An exception from the task leaves onRun here, which skips onJobFinish and the timing
        // logs; the queue then receives the throwable.
        onJobRun();
        onJobFinish();

        ASLog.d("Job ID onRun end - " + getId() + "; Group ID: " + getRunGroupId() + "; tags: " + getTags());

        mEndTime = System.currentTimeMillis();
        ASLog.i("Job ID Lifetime " + (mEndTime - mAddedTime) + "; " + getId() + "; Group ID: " + getRunGroupId() + "; tags: " + getTags());
        ASLog.i("Job ID Execution time " + (mEndTime - mStartTime) + "; " + getId() + "; Group ID: " + getRunGroupId() + "; tags: " + getTags());
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        // A null throwable, as passed by the timeout timer, goes to the task's cancel hook. A
        // throwable means the run failed, and it is sent to the regular finish path instead.
        if (throwable == null) {
            onJobCancel();
        } else {
            onJobFailed();
        }
    }


    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every throwable cancels the job after its failed run, so a task is never retried.
        return RetryConstraint.CANCEL;
    }

    JobCallable<T> getCallable() {
        return mCallable;
    }

    JobRunnable getRunnable() {
        return mRunnable;
    }

    protected void onJobRun() {
        // A job whose cancel was already delivered (its timeout fired while it waited in the
        // queue) runs no task.
        if (mIsFinished) return;
        runTask();
    }

    protected void onJobFinish() {
        // Also skipped once the queue has marked the job cancelled, so the task reports no result
        // after that.
        if (mIsFinished || isCancelled()) return;
        mIsFinished = true;
        finishTask();
    }

    private void onJobFailed() {
        ASLog.d("JobManager: onJobFailed(). Calling regular onJobFinish()... job id: " + getId() + "; groupId: " + getRunGroupId());

        // Failure reuses the normal finish path, so the task's onJobFinish runs even though its
        // run threw; for a callable, whatever it returns still becomes the payload.
        onJobFinish();
    }

    protected void onJobCancel() {
        if (mIsFinished) return;
        mIsFinished = true;
        ASLog.d("JobManager: onJobCancel() job id: " + getId() + "; groupId: " + getRunGroupId());

        cancelTask();
    }

    /**
     * A job must carry a runnable or a callable; with neither, run, finish and cancel each throw
     * IllegalStateException.
     */
    private void runTask() {
        if (mRunnable != null) {
            mRunnable.onJobRun();
        } else if (mCallable != null) {
            mCallable.onJobRun();
        } else {
            throw new IllegalStateException("Noting to execute here");
        }
    }

    /**
     * <p>
     * Stores the result of the {@link JobCallable} as its payload
     * in order to return it to subscriber
     * </p>
     */
    private void finishTask() {
        if (mRunnable != null) {
            mRunnable.onJobFinish();
        } else if (mCallable != null) {
            // The callable's return value is passed to the callable's own result holder, where the
            // code waiting on that result can read it.
            T result = mCallable.onJobFinish();
            mCallable.mResult.setPayload(result);
        } else {
            throw new IllegalStateException("Noting to finish here.");
        }
    }

    private void cancelTask() {
        if (mRunnable != null) {
            mRunnable.onJobCancel();
        } else if (mCallable != null) {
            mCallable.onJobCancel();
        } else {
            throw new IllegalStateException("Nothing to cancel here");
        }
    }

    /**
     * Use to build {@link WorkerJob} instances
     */
    public static class Builder {

        /**
         * Priority values for JobParams; the no-argument constructor uses 0, which matches
         * DEFAULT_PRIORITY.
         */
        public static final int HIGH_PRIORITY = 1;
        public static final int DEFAULT_PRIORITY = 0;

        /**
         * Jobs with the same group id share a run group, which the job queue runs one at a time,
         * so web API jobs queue behind one another, as do push jobs.
         */
        private final static String WEB_API_JOB_GROUP_ID = "web_api_group";
        private final static String PUSH_JOB_GROUP_ID = "push_group";

        /**
         * The chained setters all fill this one JobParams, which is handed to the job built from
         * it, so two jobs built from one builder share the same params object.
         */
        private JobParams mParams;
        private JobRunnable mRunnable;

        public static Builder networkBuilder() {
            return new Builder().requireNetwork();
        }

        public static Builder networkBuilder(int priority) {
            return new Builder(priority).requireNetwork();
        }

        /**
         * webApiBuilder and webApiHighPriorityBuilder differ only in tag; both keep JobParams
         * priority 0.
         */
        public static Builder webApiBuilder() {
            return networkBuilder().groupId(WEB_API_JOB_GROUP_ID).tags(TAG_WEB_API);
        }

        public static Builder webApiHighPriorityBuilder() {
            return networkBuilder().groupId(WEB_API_JOB_GROUP_ID).tags(TAG_WEB_API_HIGH_PRIORITY);
        }

        public static Builder pushBuilder() {
            return networkBuilder().groupId(PUSH_JOB_GROUP_ID);
        }

        public Builder() {
            mParams = new JobParams(0);
        }

        public Builder(int priority) {
            mParams = new JobParams(priority);
        }

        public Builder tags(String... tags) {
            mParams.addTags(tags);
            return this;
        }

        public Builder groupId(String groupId) {
            mParams.setGroupId(groupId);
            return this;
        }

        public Builder timeoutInMs(long timeout) {
            mParams.setTimeoutInMs(timeout);
            return this;
        }

        public Builder requireNetwork() {
            mParams.requireNetwork();
            return this;
        }

        /**
         * Sets the single instance ID for this job.
         *
         * @param singleId The ID for this job
         *
         * @return this instance
         */
        public Builder singleInstanceBy(String singleId) {
            mParams.singleInstanceBy(singleId);
            return this;
        }

        /**
         * Sets the code to be executed by the job
         */
        public Builder runnable(JobRunnable runnable) {
            mRunnable = runnable;
            return this;
        }

        /**
         * Creates new instance of {@link WorkerJob} with provided {@link JobRunnable}
         *
         * @return new {@link WorkerJob} instance
         */
        public WorkerJob build() {
            // runnable must be set before build; the runnable is then linked back to its job so
            // that its callbacks can call getWorkerJob.
            WorkerJob job = new WorkerJob(mParams, mRunnable);
            mRunnable.setWorkerJob(job);
            return job;
        }

        /**
         * Creates new instance of {@link WorkerJob} with provided {@link JobCallable}.
         *
         * @return new {@link WorkerJob} instance
         */
        public <T> WorkerJob<T> build(JobCallable<T> callable) {
            // Uses the builder's params but ignores any runnable set on the builder.
            WorkerJob<T> job = new WorkerJob<>(mParams, callable);
            callable.setWorkerJob(job);
            return job;
        }
    }
}
