package com.dortevik.android.asl.executor;

/**
 * Work of a WorkerJob that returns a value: onJobRun runs on the job thread, then onJobFinish
 * returns the value, which the job stores as the payload of its result (read by BlockingJob).
 * onJobCancel is called instead on cancel or timeout.
 *
 * @param <T> type of the returned value
 */
public abstract class JobCallable<T> {

    final JobResult<T> mResult = new JobResult<>();

    private WorkerJob<T> mWorkerJob;

    public abstract void onJobRun();

    public abstract T onJobFinish();

    public void onJobCancel() {
    }

    public WorkerJob<T> getWorkerJob() {
        return mWorkerJob;
    }

    void setWorkerJob(WorkerJob<T> workerJob) {
        mWorkerJob = workerJob;
    }

    /** The value returned by onJobFinish, or null before the job finished. */
    T getPayload() {
        return mResult.getPayload();
    }
}
